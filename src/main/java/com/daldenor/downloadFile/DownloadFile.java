/*
 * Downloads a file on a background thread into a folder on external storage, then asks the system
 * to open it as a PDF. onPreExecute shows a progress dialog, and doInBackground builds the
 * destination file and hands the transfer to FileDownloader. onPostExecute closes the dialog and
 * launches a viewer. mContext must be set before execute, because both the dialog and the viewer
 * launch use it.
 */
package com.daldenor.downloadFile;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

public class DownloadFile extends AsyncTask<String, Void, Void> {

    private File pdfFile;
    private ProgressDialog progressDialog;
    /**
     * Must be assigned by the caller before execute(); it is read on the UI thread.
     */
    public  Context mContext;

    @Override
    protected void onPreExecute(){
        progressDialog = ProgressDialog.show(mContext, null,
                "Descargando ...");
    }

    @Override
    protected Void doInBackground(String... arg0) {

        // Expects two arguments, the URL and then the file name; fewer throws
        // ArrayIndexOutOfBoundsException on the worker thread.
        String url = arg0[0];
        String fileName = arg0[1];

        String extStorageDirectory = Environment.getExternalStorageDirectory()
                .getAbsolutePath();

        File folder = new File(extStorageDirectory, "Tickets Daldenor");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        pdfFile = new File(folder, fileName);

        try {
            // A failure here is only logged; downloadFile still opens and writes the file itself.
            pdfFile.createNewFile();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        FileDownloader.downloadFile(url, pdfFile);

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {

        progressDialog.dismiss();

        // FileDownloader deletes the file on any failure, so its existence here means the transfer
        // finished; otherwise the user sees nothing.
        if (pdfFile.exists()) {

            try {
                Intent target = new Intent(Intent.ACTION_VIEW);

                target.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // From API 24 onward, file URIs cannot be passed to other apps, so a content URI
                // from the FileProvider authority is used, with read permission granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    target.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri pdfURI = FileProvider.getUriForFile(
                            mContext,
                            "com.daldenor.almeria.provider", pdfFile);

                    target.setDataAndType(pdfURI, "application/pdf");
                } else {
                    Uri path = Uri.fromFile(pdfFile);
                    target.setDataAndType(path, "application/pdf");

                }

                mContext.startActivity(target);
            } catch (ActivityNotFoundException activityNotFoundException) {
                Toast.makeText(mContext,
                        "No se ha podido abrir el pdf. Asegúrese que tiene un visualizador de PDF instalado",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
