/*
 * Talks to a remote audit web service over HTTP. It downloads audits and turns them into a tree of
 * model objects, uploads answers, photos and emails as JSON, and logs a user in. The id and
 * password given to the constructor go into the body of every POST: POST adds them for uploads and
 * getUrlBytes adds them for downloads, while login sends its own credentials as query parameters
 * on a GET. Uploads return the HTTP status, or 0 when no status was received, and downloads signal
 * failure with null or -1. Parsing walks audits, then apartados, areas and consultas, with each
 * level filling a list created by its parent.
 */
package com.cyviria.auditoriasaltimir.utilidades;

import android.net.Uri;
import android.util.Log;

import com.cyviria.auditoriasaltimir.modelos.Auditoria;
import com.cyviria.auditoriasaltimir.modelos.Email;
import com.cyviria.auditoriasaltimir.modelos.InformeApartado;
import com.cyviria.auditoriasaltimir.modelos.InformeArea;
import com.cyviria.auditoriasaltimir.modelos.InformeConsulta;
import com.cyviria.auditoriasaltimir.modelos.RespuestaInforme;
import com.cyviria.auditoriasaltimir.modelos.RespuestaInformeAreaFoto;
import com.cyviria.auditoriasaltimir.modelos.RespuestasInformes;
import com.cyviria.auditoriasaltimir.modelos.Usuario;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncData {

    private static final String TAG = "SyncData";

    /**
     * Every endpoint is built by appending a path to this base, so an override through the system
     * property must end with "/".
     */
    private static final String URL = System.getProperty("auditservice.url", "https://audit-service.example:8444/AuditService.svc/api/");
    /**
     * Set once by the constructor and copied into every POST body, by POST for uploads and by
     * getUrlBytes when doOutput is true.
     */
    private String mID = "";
    private String mPwd = "";

    public SyncData(String id, String pwd){
        mID = id;
        mPwd = pwd;
    }

    /**
     * POSTs the credentials to "Version" and expects the body to be a bare integer, for example
     * "12" gives 12. On an IO or JSON error it returns -1. A non-numeric body throws
     * NumberFormatException, which is not caught here and reaches the caller.
     */
    public int GetVersion(){
        String jsonString;
        int version = -1;
        try {
            String url = Uri.parse(URL + "Version")
                 .buildUpon()
                .build().toString();
            jsonString = getUrlString(url, true);
            Log.i(TAG, "Received Json: " + jsonString);
            version = Integer.parseInt(jsonString);
        } catch (IOException ioe) {
            Log.e(TAG, "Failed to fetch auditorias", ioe);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Returns null on any fetch or parse error and an empty list when the "Auditorias" array is
     * empty. A single missing field in any audit drops the whole result.
     */
    public List<Auditoria> recibirAuditorias(){
        List<Auditoria> listAuditorias=null;
        String jsonString;
        try {
            String url = Uri.parse(URL + "Auditorias/realizada/all")
                    .buildUpon()
                    .build().toString();
            jsonString = getUrlString(url, true);
            Log.i(TAG, "Received Json: " + jsonString);
            JSONObject jsonBody = new JSONObject(jsonString);
            // The list is created only after the body has parsed as an object, and a later
            // exception replaces it with null, so the caller never gets a partial list.
            listAuditorias = new ArrayList<>();
            parseAuditorias(listAuditorias, jsonBody);

        } catch (JSONException e) {
            Log.e(TAG, "Failed to parse JSON", e);
            listAuditorias = null;
        } catch (IOException ioe) {
            Log.e(TAG, "Failed to fetch auditorias", ioe);
            listAuditorias = null;
        }
        return listAuditorias;
    }

    /**
     * Wraps the answers in a RespuestasInformes object, serializes it with Gson and hands it to
     * POST as the "data" part. The result is the HTTP status, or 0 if the request failed before a
     * status arrived.
     */
    public int enviarAuditoriasSinFotos(List<RespuestaInforme> auditoriasForm){
        RespuestasInformes respuestasInformes = new RespuestasInformes();
        respuestasInformes.setRespuestaInformes(auditoriasForm);
        Gson gson = new GsonBuilder().create();
        String jsonString =gson.toJson(respuestasInformes, RespuestasInformes.class);
        return POST(URL + "Informes", jsonString);
    }

    public int enviarFoto(RespuestaInformeAreaFoto foto){
        Gson gson = new GsonBuilder().create();
        String jsonString =gson.toJson(foto, RespuestaInformeAreaFoto.class);
        return POST(URL + "Foto", jsonString);
    }

    public int enviarCorreo(Email email){
        Gson gson = new GsonBuilder().create();
        String jsonString =gson.toJson(email, Email.class);
        return POST(URL + "SendEmail", jsonString);
    }

    /**
     * Returns a Usuario holding the server's "Id" and "Nombre" and the email passed in. It returns
     * null for an empty body, a missing field, a non-200 status or an IO error. For example,
     * {"Id":"7","Nombre":"N"} gives id "7" and name "N".
     */
    public Usuario login(String email, String pwd, String token){

        Usuario usuario = new Usuario();
        String jsonString;
        try {
            // Each value is percent-encoded separately so that characters such as "&" or "=" in
            // the password cannot split the query string.
            String url = Uri.parse(URL + "Usuario?email=" + Uri.encode(email) + "&pwd=" + Uri.encode(pwd)
                    + "&token=" + Uri.encode(token))
                    .buildUpon()
                    .build().toString();
            // With doOutput false no body is written, so the connection stays a GET.
            jsonString = getUrlString(url, false);
            Log.i(TAG, "Received Json: " + jsonString);
            if(jsonString!=null && !jsonString.isEmpty()) {
                JSONObject jsonBody = new JSONObject(jsonString);
                String id = jsonBody.getString("Id");
                String nombre = jsonBody.getString("Nombre");
                usuario.setId(id);
                usuario.setEmail(email);
                usuario.setNombre(nombre);
            }else {
                usuario=null;
            }
        } catch (JSONException e) {
            Log.e(TAG, "Failed to parse JSON", e);
            usuario=null;
        } catch (IOException ioe) {
            usuario=null;
            Log.e(TAG, "Failed to login", ioe);
        }
        return usuario;
    }

    /**
     * Builds the envelope {"user":…, "pwd":…, "data": …} by joining strings. JSONObject.quote
     * escapes the id and password, but data is inserted raw, so the caller must pass text that is
     * already valid JSON, as the Gson output is.
     */
    private int POST(String urlSpec, String data) {
        HttpURLConnection urlConnection = null;
        int responseCode = 0;
        try {
            // Credentials travel in the body next to the already serialized payload
            String urlParameters = "{" +
                    "\"user\":" + JSONObject.quote(mID) + "," +
                    " \"pwd\":" + JSONObject.quote(mPwd) + "," +
                    " \"data\": " + data + "}";

            URL url = new URL(urlSpec);
            urlConnection = (HttpURLConnection)url.openConnection();
            urlConnection.setDoOutput(true);
            // The declared length and the bytes written both come from getBytes() with the default
            // charset, so they match. Changing the encoding in one place but not the other would
            // make the stream length wrong and fail the request.
            urlConnection.setFixedLengthStreamingMode(urlParameters.getBytes().length);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            // Both timeouts are 200000 ms, which is 200 seconds, long enough for large photo
            // uploads on slow links.
            urlConnection.setConnectTimeout(200000);
            urlConnection.setReadTimeout(200000);

            DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
            wr.write(urlParameters.getBytes());

            wr.flush();
            wr.close();

            // Any status, including 4xx or 5xx, is returned without being treated as an error.
            // Callers must check it themselves.
            responseCode =  urlConnection.getResponseCode();
            Log.d(TAG, "response code " + responseCode);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally{
            if(urlConnection != null){
                urlConnection.disconnect();
            }
        }
        return responseCode;
    }
    /**
     * When doOutput is true it POSTs a JSON object holding only the credentials; otherwise it
     * makes a plain GET. The whole response body is read into memory.
     */
    private byte[] getUrlBytes(String urlSpec, boolean doOutput) throws IOException, JSONException {
        URL url = new URL(urlSpec);
        HttpURLConnection connection = (HttpURLConnection)url.openConnection();
        if(doOutput){
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setConnectTimeout(200000);
            connection.setReadTimeout(200000);

            JSONObject postDataParams = new JSONObject();
            postDataParams.put("user", mID);
            postDataParams.put("pwd", mPwd);

            DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
            wr.write(postDataParams.toString().getBytes());

            wr.flush();
            wr.close();
        }

        try{
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // For statuses of 400 and above, HttpURLConnection already throws here. The check
            // below then catches the remaining non-200 codes, so a 204, for example, also ends in
            // an IOException that carries the URL.
            InputStream in = connection.getInputStream();
            if(connection.getResponseCode() != HttpURLConnection.HTTP_OK){
                throw new IOException(connection.getResponseMessage() + ": with " + urlSpec);
            }
            int bytesRead = 0;
            byte[] buffer = new byte[1024];
            // Stops when read returns -1 at the end of the stream. Because the test is "> 0", a
            // read of 0 bytes would also end the loop.
            while((bytesRead = in.read(buffer)) > 0) {
                out.write(buffer, 0, bytesRead);
            }
            out.close();
            return out.toByteArray();
        }finally {
            connection.disconnect();
        }
    }
    private String getUrlString(String urlSpec, boolean doOutput) throws
            IOException, JSONException {
        // Decodes with the platform default charset, which is UTF-8 on Android.
        return new String(getUrlBytes(urlSpec, doOutput));
    }
    private void parseAuditorias(List<Auditoria> listAuditorias, JSONObject jsonBody)
            throws IOException, JSONException{
        // getJSONArray throws JSONException if "Auditorias" is missing or is not an array, which
        // makes recibirAuditorias return null.
        JSONArray auditoriasJsonArray = jsonBody.getJSONArray("Auditorias");
        for(int i =0; i < auditoriasJsonArray.length(); i++) {
            JSONObject auditoriaJsonObject = auditoriasJsonArray.getJSONObject(i);
            Auditoria auditoria = new Auditoria();
            parseAuditoria(auditoria, auditoriaJsonObject);
            listAuditorias.add(auditoria);
        }
    }
    private void parseAuditoria(Auditoria auditoria, JSONObject jsonObject)
            throws IOException, JSONException{
        // Every field is required: a missing key throws and stops the parse. getInt also accepts
        // numeric strings.
        auditoria.setIdAuditoria(jsonObject.getInt("IdAuditoria"));
        auditoria.setIdCliente(jsonObject.getInt("IdCliente"));
        auditoria.setIdPlantilla(jsonObject.getInt("IdPlantilla"));
        auditoria.setIdUsuario(jsonObject.getString("IdUsuario"));
        auditoria.setFecha(jsonObject.getString("Fecha"));
        auditoria.setHora(jsonObject.getString("Hora"));
        auditoria.setRealizada(jsonObject.getBoolean("Realizada"));
        auditoria.setEstablecimiento(jsonObject.getString("Establecimiento"));
        auditoria.setDescripcion(jsonObject.getString("Descripcion"));
        auditoria.setClienteNombre(jsonObject.getString("ClienteNombre"));
        auditoria.setClienteTelefono(jsonObject.getString("ClienteTelefono"));
        auditoria.setClienteEmail(jsonObject.getString("ClienteEmail"));
        auditoria.setUsuarioNombre(jsonObject.getString("UsuarioNombre"));
        auditoria.setUsuarioEmail(jsonObject.getString("UsuarioEmail"));
        auditoria.setPlantillaDescripcion(jsonObject.getString("PlantillaDescripcion"));
        // The apartados are not at the top level of the audit; they sit inside the nested
        // "Informe" object.
        JSONObject informeJsonObject = jsonObject.getJSONObject("Informe");
        List<InformeApartado> listInformeApartado = new ArrayList<>();
        parseApartados(listInformeApartado, informeJsonObject.getJSONArray("InformeApartados"));
        auditoria.setApartados(listInformeApartado);
    }
    private void parseApartados(List<InformeApartado> listInformeApartado, JSONArray jsonArray)
            throws IOException, JSONException{
        for(int i = 0; i < jsonArray.length(); i++){
            JSONObject informeApartadoJsonObject = jsonArray.getJSONObject(i);
            InformeApartado informeApartado = new InformeApartado();
            parseApartado(informeApartado, informeApartadoJsonObject);
            listInformeApartado.add(informeApartado);
        }
    }
    private void parseApartado(InformeApartado informeApartado, JSONObject jsonObject)
            throws IOException, JSONException{
        informeApartado.setDescripcion(jsonObject.getString("Descripcion"));
        informeApartado.setIdInforme(jsonObject.getInt("IdInforme"));
        informeApartado.setIdPlantilla(jsonObject.getInt("IdPlantilla"));
        // The parent ids are copied into each apartado so that it still points to its report and
        // template section after it is pulled out of the tree.
        informeApartado.setIdPlantillaApartado(jsonObject.getInt("IdPlantillaApartado"));
        List<InformeArea> listInformeArea = new ArrayList<>();
        parseAreas(listInformeArea, jsonObject.getJSONArray("InformeAreas"));
        informeApartado.setAreas(listInformeArea);
    }
    private void parseAreas(List<InformeArea> listInformeArea, JSONArray jsonArray)
            throws IOException, JSONException{
        for(int i =0; i < jsonArray.length(); i++){
            JSONObject informeAreaJsonObject = jsonArray.getJSONObject(i);
            InformeArea informeArea = new InformeArea();
            parseArea(informeArea, informeAreaJsonObject);
            listInformeArea.add(informeArea);
        }
    }
    /**
     * An area repeats the ids of its apartado and adds IdPlantillaArea. "Incidencias" is read as a
     * plain string.
     */
    private void parseArea(InformeArea informeArea, JSONObject jsonObject)
            throws IOException, JSONException{
        informeArea.setIdInforme(jsonObject.getInt("IdInforme"));
        informeArea.setIdPlantilla(jsonObject.getInt("IdPlantilla"));
        informeArea.setIdPlantillaApartado(jsonObject.getInt("IdPlantillaApartado"));
        informeArea.setIdPlantillaArea(jsonObject.getInt("IdPlantillaArea"));
        informeArea.setDescripcion(jsonObject.getString("Descripcion"));
        informeArea.setIncidencias(jsonObject.getString("Incidencias"));
        List<InformeConsulta> listInformeConsulta = new ArrayList<>();
        parseConsultas(listInformeConsulta, jsonObject.getJSONArray("InformeConsultas"));
        informeArea.setConsultas(listInformeConsulta);
    }
    private void parseConsultas(List<InformeConsulta> listInformeConsulta, JSONArray jsonArray)
            throws IOException, JSONException{
        for(int i = 0; i < jsonArray.length(); i++){
            JSONObject informeConsultaJsonObject = jsonArray.getJSONObject(i);
            InformeConsulta informeConsulta = new InformeConsulta();
            parseConsulta(informeConsulta, informeConsultaJsonObject);
            listInformeConsulta.add(informeConsulta);
        }
    }
    /**
     * Consulta is the leaf of the tree and carries the full chain of ids, from the report down to
     * IdPlantillaConsulta.
     */
    private void parseConsulta(InformeConsulta informeConsulta, JSONObject jsonObject)
            throws IOException, JSONException{
        informeConsulta.setIdInforme(jsonObject.getInt("IdInforme"));
        informeConsulta.setIdPlantilla(jsonObject.getInt("IdPlantilla"));
        informeConsulta.setIdPlantillaApartado(jsonObject.getInt("IdPlantillaApartado"));
        informeConsulta.setIdPlantillaArea(jsonObject.getInt("IdPlantillaArea"));
        informeConsulta.setIdPlantillaConsulta(jsonObject.getInt("IdPlantillaConsulta"));
        informeConsulta.setDescripcion(jsonObject.getString("Descripcion"));
        informeConsulta.setTipoRespuesta(jsonObject.getString("TipoRespuesta"));
        informeConsulta.setRespuesta(jsonObject.getString("Respuesta"));
        // getInt accepts a number or a numeric string and drops any fractional part, so a value of
        // 2.7 is stored as 2.
        informeConsulta.setValor(jsonObject.getInt("Valor"));
    }
}
