package com.valbelix.tbp.host;

import java.io.File;
import java.io.IOException;

import standin.drive.DriveServer;

/**
 * Starts the Drive stand-in server (stubs/standin/drive) on a free port of this machine, keeping
 * its files in target/gdrive (or the folder that gdrive.standin.dir names), and points the app's
 * Drive client at it through gdrive.standin.url. Once a run: a later call keeps the running one.
 */
public final class DriveStandin {
    private DriveStandin() {
    }

    public static synchronized void start() throws IOException {
        // The url property is the only guard: if it is already set, by an earlier call or from
        // outside, nothing is started and the dir property is left as it is.
        if (System.getProperty("gdrive.standin.url") == null) {
            File folder = new File(System.getProperty("gdrive.standin.dir", "target/gdrive")).getAbsoluteFile();
            // 15 GiB, the size of a free Google account.
            DriveServer server = new DriveServer(folder, 15L << 30);
            // Stores the absolute path back, so readers of the property see the same folder even
            // when the relative default was used.
            System.setProperty("gdrive.standin.dir", folder.getPath());
            System.setProperty("gdrive.standin.url", server.getUrl());
        }
    }
}
