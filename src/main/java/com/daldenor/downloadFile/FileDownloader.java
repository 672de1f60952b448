/*
 * Streams the body of an HTTP GET into a local file, using the client from Http.createHttpClient.
 * Non-2xx statuses and I/O errors are only logged. The finally block closes both streams and
 * deletes the destination unless the copy completed, so callers can treat the file's existence as
 * success.
 */
package com.daldenor.downloadFile;

import com.daldenor.almeria.cad.Http;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

public class FileDownloader {

    /**
     * Read buffer size: 1024 * 1024 = 1048576 bytes.
     */
    private static final int MEGABYTE = 1024 * 1024;

    /**
     * The second argument is the destination file itself, which is truncated and overwritten.
     * Failures are only printed; the destination file is removed so an incomplete download is not
     * left behind.
     */
    public static void downloadFile(String fileUrl, File directory) {
        InputStream is = null;
        FileOutputStream fos = null;
        boolean done = false;
        try {

            HttpGet request = new HttpGet(fileUrl);
            HttpResponse response = Http.createHttpClient().execute(request);

            int status = response.getStatusLine().getStatusCode();
            // Only 2xx counts as success. For example, a 404 returns here, and the finally block
            // deletes the pre-created file.
            if (status < 200 || status >= 300) {
                System.err.println("Download failed with HTTP status " + status + ": " + fileUrl);
                return;
            }

            HttpEntity entity = response.getEntity();
            is = entity.getContent();

            fos = new FileOutputStream(directory);
            int inByte;
            byte[] buffer = new byte[MEGABYTE];
            // read returns how many bytes it actually filled, which can be fewer than the buffer
            // holds, so only that many are written; -1 marks end of stream.
            while((inByte = is.read(buffer)) != -1)
                fos.write(buffer, 0, inByte);
            fos.close();
            // done is set only after the output closes without error, so a failure during the
            // final flush still deletes the partial file.
            done = true;
            is.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // These closes also run on the success path, after the streams were already
                // closed; any exception from them is only logged.
                if (is != null) is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!done) directory.delete();
        }
    }

}
