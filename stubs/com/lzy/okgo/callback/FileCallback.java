package com.lzy.okgo.callback;

import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for OkGo's file download callback (see com.lzy.okgo.OkGo): writes the body to destFileDir/destFileName
 * (the folder is created) and answers that file; a failed or stopped download leaves no file behind.
 */
public abstract class FileCallback extends Callback<File> {
    public final String destFileDir;
    public final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(InputStream body, long contentLength, Request<File, ?> request) throws IOException {
        File dir = new File(destFileDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        File file = new File(dir, destFileName);
        OutputStream out = new FileOutputStream(file);
        try {
            copy(body, out, contentLength, request);
        } catch (IOException e) {
            out.close();
            file.delete();
            throw e;
        }
        out.close();
        return file;
    }
}
