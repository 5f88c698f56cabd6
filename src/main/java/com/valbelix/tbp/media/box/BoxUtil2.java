/*
 * Static wrappers around Box client calls for uploading, looking up a folder, searching by name,
 * downloading and listing a folder. Each method turns the library's checked exceptions into a
 * MediaException with one error code: NETWORK_FAILED, SERVICE_UNAVAILABLE or UNAUTHORIZED. In both
 * upload methods an InterruptedException becomes USER_CANCEL. No state is kept between calls; each
 * call uses only the client it is given.
 */
package com.valbelix.tbp.media.box;

import com.box.a.a_2;
import com.box.a.b.i;
import com.box.a.b.k;
import com.box.a.b.l;
import com.box.a.g.j;
import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.media.MediaException;

import java.io.File;
import java.io.InputStream;

public class BoxUtil2 {
    /**
     * Builds the request from the parent id, name and local file path, attaches the listener only
     * when one is given, and sends it through client.f().a.
     */
    public static i uploadFile(a_2 client, String fileName, String filePath, String parentId, j listener) throws MediaException {
        try {
            com.box.a.j.a.b request = com.box.a.j.a.b.a(parentId, fileName, new File(filePath));
            if (listener != null) {
                request.a(listener);
            }
            return client.f().a(request);
        } catch (com.box.b.b.a e) {
            throw new MediaException(ErrorCode.NETWORK_FAILED, e);
        } catch (com.box.a.d.c e2) {
            throw new MediaException(ErrorCode.SERVICE_UNAVAILABLE, e2);
        } catch (com.box.a.d.a e3) {
            throw new MediaException(ErrorCode.UNAUTHORIZED, e3);
        } catch (InterruptedException e4) {
            throw new MediaException(ErrorCode.USER_CANCEL, e4);
        }
    }

    /**
     * Same as uploadFile, except the request is built without a parent id and targetId is passed
     * separately to the send call.
     */
    public static i uploadFileToFolder(a_2 client, String fileName, String filePath, String targetId, j listener) throws MediaException {
        try {
            com.box.a.j.a.b request = com.box.a.j.a.b.a(fileName, new File(filePath));
            if (listener != null) {
                request.a(listener);
            }
            return client.f().a(targetId, request);
        } catch (com.box.b.b.a e) {
            throw new MediaException(ErrorCode.NETWORK_FAILED, e);
        } catch (com.box.a.d.c e2) {
            throw new MediaException(ErrorCode.SERVICE_UNAVAILABLE, e2);
        } catch (com.box.a.d.a e3) {
            throw new MediaException(ErrorCode.UNAUTHORIZED, e3);
        } catch (InterruptedException e4) {
            throw new MediaException(ErrorCode.USER_CANCEL, e4);
        }
    }

    /**
     * Builds a request from the name and parent id and returns whatever client.h().a yields for
     * it.
     */
    public static k getFolderInfo(a_2 client, String parentId, String name) throws MediaException {
        try {
            return client.h().a(com.box.a.j.a.c.c(name, parentId));
        } catch (com.box.b.b.a e) {
            throw new MediaException(ErrorCode.NETWORK_FAILED, e);
        } catch (com.box.a.d.c e2) {
            throw new MediaException(ErrorCode.SERVICE_UNAVAILABLE, e2);
        } catch (com.box.a.d.a e3) {
            throw new MediaException(ErrorCode.UNAUTHORIZED, e3);
        }
    }

    public static l findFileByName(a_2 client, String parentId, String name) throws MediaException {
        try {
            // Searches by name and then filters locally, so a hit needs a case-insensitive match
            // on both name and parent id: "Report" under parent 5 matches "report" there but not
            // under parent 6.
            com.box.a.b.c results = client.i().a(name, null);
            for (i file : com.box.a.k.d.a(results)) {
                if (file.e().equalsIgnoreCase(name) && file.b().g().equalsIgnoreCase(parentId)) {
                    return file;
                }
            }
            // Matches from the first loop win, so this list is checked only when none of those
            // matched.
            for (k folder : com.box.a.k.e.a(results)) {
                if (folder.e().equalsIgnoreCase(name) && folder.b().g().equalsIgnoreCase(parentId)) {
                    return folder;
                }
            }
            // No match gives null rather than an exception, so callers must check the result.
            return null;
        } catch (com.box.b.b.a e) {
            throw new MediaException(ErrorCode.NETWORK_FAILED, e);
        } catch (com.box.a.d.c e2) {
            throw new MediaException(ErrorCode.SERVICE_UNAVAILABLE, e2);
        } catch (com.box.a.d.a e3) {
            throw new MediaException(ErrorCode.UNAUTHORIZED, e3);
        }
    }

    /**
     * Returns the stream from the client's download call with a null second argument; closing it
     * is left to the caller.
     */
    public static InputStream downloadFile(a_2 client, String fileId) throws MediaException {
        try {
            return client.f().a(fileId, (com.box.a.j.a.a) null);
        } catch (com.box.b.b.a e) {
            throw new MediaException(ErrorCode.NETWORK_FAILED, e);
        } catch (com.box.a.d.c e2) {
            throw new MediaException(ErrorCode.SERVICE_UNAVAILABLE, e2);
        } catch (com.box.a.d.a e3) {
            throw new MediaException(ErrorCode.UNAUTHORIZED, e3);
        }
    }

    /**
     * Only the first page is requested, so entries past the first 100 are not returned by this
     * call.
     */
    public static com.box.a.b.c getFolderItems(a_2 client, String folderId) throws MediaException {
        // First page of up to 100 items with name, description and etag
        com.box.a.j.a.c request = (com.box.a.j.a.c) com.box.a.j.a.c.b(100, 0).a("name").a("description").a("etag");
        try {
            return client.h().a(folderId, request);
        } catch (com.box.b.b.a e) {
            throw new MediaException(ErrorCode.NETWORK_FAILED, e);
        } catch (com.box.a.d.c e2) {
            throw new MediaException(ErrorCode.SERVICE_UNAVAILABLE, e2);
        } catch (com.box.a.d.a e3) {
            throw new MediaException(ErrorCode.UNAUTHORIZED, e3);
        }
    }
}
