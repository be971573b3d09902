package com.cyviria.auditoriasaltimir.utilidades;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.cyviria.auditoriasaltimir.modelos.RespuestaInformeAreaFoto;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utilidades {

    public static boolean isNetworkAvailableAndConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Primera lletra en majúscula i la resta en minúscula: "AUDITORIA anual" dona "Auditoria anual".
     */
    public static String setCapitalizedText(String text) {
        if (text.isEmpty()) {
            return text;
        }
        return text.substring(0, 1).toUpperCase() + text.substring(1).toLowerCase();
    }

    public static Date parseDate(String date, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern).parse(date);
    }

    /**
     * Crea un fitxer nou a la carpeta Pictures externa de l'aplicació, amb el nom de la foto i .jpg.
     */
    public static File getPhotoFile(Context context, RespuestaInformeAreaFoto foto) throws IOException {
        File directorio = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(foto.getPhotoFilename(), ".jpg", directorio);
    }
}
