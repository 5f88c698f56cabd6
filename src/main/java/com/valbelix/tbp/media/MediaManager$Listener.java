package com.valbelix.tbp.media;

/**
 * Declares no methods; it serves only as a type.
 */
public interface MediaManager$Listener {
	}
