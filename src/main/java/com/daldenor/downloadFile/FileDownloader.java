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

    private static final int MEGABYTE = 1024 * 1024;

    /**
     * The second argument is the destination file itself, which is truncated and overwritten.
     * Failures are only printed, so the caller gets no signal that the download failed.
     */
    public static void downloadFile(String fileUrl, File directory) {
        try {

            HttpGet request = new HttpGet(fileUrl);
            HttpResponse response = Http.createHttpClient().execute(request);

            HttpEntity entity = response.getEntity();
            InputStream is = entity.getContent();

            FileOutputStream fos = new FileOutputStream(directory);
            int inByte;
            // Reads up to 1,048,576 bytes (1024 × 1024) at a time. Only the count returned by read
            // is written, so a short final chunk is copied exactly.
            byte[] buffer = new byte[MEGABYTE];
            while((inByte = is.read(buffer)) != -1)
                fos.write(buffer, 0, inByte);
            fos.close();
            is.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
