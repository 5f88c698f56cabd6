package com.valbelix.tbp;

public final class R {
}
