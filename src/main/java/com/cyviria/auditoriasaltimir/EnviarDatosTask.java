/*
 * Uploads saved answers to the web service and, if asked, their photos, showing a progress dialog
 * meanwhile. doInBackground sends all answers in one call, then each photo as Base64, deleting
 * each photo row right after its upload succeeds. The answers are deleted only after every step
 * succeeds. Any failure returns false at once, and onPostExecute turns the result into a toast.
 */
package com.cyviria.auditoriasaltimir;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.cyviria.auditoriasaltimir.modelos.RespuestaInforme;
import com.cyviria.auditoriasaltimir.modelos.RespuestaInformeAreaFoto;
import com.cyviria.auditoriasaltimir.utilidades.SharedPreferences;
import com.cyviria.auditoriasaltimir.utilidades.SyncData;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;

/**
 * Envia al servei web les respostes desades i, si es demana, les seves fotos. El que el servei
 * accepta s'esborra del dispositiu; si falla, no s'esborra res mes.
 */
public class EnviarDatosTask extends AsyncTask<Void, Void, Boolean> {

    private static final String TAG = "EnviarDatosTask";

    private Context mContext;
    private List<RespuestaInforme> mRespuestas;
    private boolean mEnviarFotos;
    /**
     * Created in onPreExecute and dismissed in onPostExecute. Both run on the main thread.
     */
    ProgressDialog mProgressDialog;

    /**
     * The context must be able to show a dialog, so it should be an activity's rather than the
     * application's.
     */
    public EnviarDatosTask(Context context, List<RespuestaInforme> respuestas, boolean enviarFotos) {
        mContext = context;
        mRespuestas = respuestas;
        mEnviarFotos = enviarFotos;
    }

    @Override
    protected void onPreExecute() {
        mProgressDialog = ProgressDialog.show(mContext,
                mContext.getString(R.string.AuditoriaListFragment_ProgressDialog_titulo),
                mContext.getString(R.string.enviar_datos_enviando));
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        String idUsuario = SharedPreferences.getStoredIdUsuario(mContext);
        SyncData syncData = new SyncData(idUsuario, SharedPreferences.getStoredPWDUsuario(mContext));
        // If the answers are not accepted, nothing has been deleted yet and the task stops.
        if (syncData.enviarAuditoriasSinFotos(mRespuestas) != HttpURLConnection.HTTP_OK) {
            return false;
        }
        AuditoriaLab lab = AuditoriaLab.get(mContext);
        if (mEnviarFotos) {
            for (RespuestaInforme informe : mRespuestas) {
                for (RespuestaInformeAreaFoto foto : lab.getRespuestaAreaFotos(informe, true)) {
                    try {
                        // NO_WRAP keeps the Base64 on one line; it is about a third larger than
                        // the file, so 3000 bytes become 4000 characters.
                        foto.setEncodedImage(Base64.encodeToString(leerFichero(foto.getPath()), Base64.NO_WRAP));
                    } catch (IOException e) {
                        Log.e(TAG, "No es pot llegir la foto " + foto.getPath(), e);
                        // An unreadable file stops the whole send. Photos already sent stay
                        // deleted, and the answers are kept.
                        return false;
                    }
                    foto.setUsuario(idUsuario);
                    if (syncData.enviarFoto(foto) != HttpURLConnection.HTTP_OK) {
                        return false;
                    }
                    // Deleting each photo right after it is accepted means a later retry finds
                    // only the photos still unsent.
                    lab.deleteRespuestaInformeAreaFoto(foto);
                }
            }
        }
        // Reached only when the answers and every photo were accepted.
        lab.deleteRespuestasInforme(mRespuestas);
        return true;
    }

    @Override
    protected void onPostExecute(Boolean enviado) {
        mProgressDialog.dismiss();
        int mensaje = enviado ? R.string.enviar_datos_ok : R.string.enviar_datos_error;
        Toast.makeText(mContext, mContext.getString(mensaje), Toast.LENGTH_LONG).show();
    }

    /**
     * Reads the whole file into memory in 8192-byte chunks. For example, a 20000-byte file is read
     * as 8192, 8192 and 3616 bytes, and the loop ends when read returns -1.
     */
    private static byte[] leerFichero(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int leidos; (leidos = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, leidos);
            }
            return out.toByteArray();
        }
    }
}
