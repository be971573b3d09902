/*
 * Stand-in for the audit web service (AuditService.svc/api/) that utilidades.SyncData talks to;
 * the real service can't be had here. It serves the users, templates and audits of a JSON data
 * file (stubs/auditservice.json), keeps the answers and push tokens it receives in memory, writes
 * received photos under <output>/fotos and e-mails, which it cannot send, into <output>/outbox.
 *
 * Start: java -cp <classes and gson> auditservice.AuditService <port> [data file] [output folder]
 * (the README gives the Maven command). Point the app at it with
 * -Dauditservice.url=http://127.0.0.1:<port>/AuditService.svc/api/
 */
package auditservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class AuditService {

    private static final String API = "/AuditService.svc/api/";

    private final JsonObject mData;
    private final Path mOutput;
    private final HttpServer mServer;
    /** Answers received through Informes, by report, template, section, area and question ids. */
    private final Map<String, JsonObject> mRespuestas = new HashMap<>();
    private final Map<String, String> mTokens = new HashMap<>();
    private int mEmails;

    public AuditService(int port, Path dataFile, Path output) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            mData = JsonParser.parseReader(reader).getAsJsonObject();
        }
        mOutput = output;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext(API, this::handle);
    }

    public static void main(String[] args) throws IOException {
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/auditservice.json");
        Path output = Paths.get(args.length > 2 ? args[2] : "target/auditservice");
        AuditService service = new AuditService(Integer.parseInt(args[0]), data, output);
        service.start();
        System.out.println("Audit service stand-in on http://127.0.0.1:" + service.getPort() + API);
    }

    public void start() {
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public Path getOutput() {
        return mOutput;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestURI().getPath().substring(API.length());
        try {
            if (call.equals("Usuario")) {
                login(exchange);
                return;
            }
            JsonObject body;
            try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                body = JsonParser.parseReader(reader).getAsJsonObject();
            }
            if (call.equals("Version")) {
                answer(exchange, 200, mData.get("Version").getAsString());
                return;
            }
            JsonObject usuario = findUsuario("Id", string(body, "user"), string(body, "pwd"));
            if (usuario == null) {
                answer(exchange, 401, "");
                return;
            }
            switch (call) {
                case "Auditorias/realizada/all":
                    answer(exchange, 200, auditorias(usuario).toString());
                    break;
                case "Informes":
                    guardarRespuestas(body.getAsJsonObject("data"));
                    answer(exchange, 200, "");
                    break;
                case "Foto":
                    guardarFoto(body.getAsJsonObject("data"));
                    answer(exchange, 200, "");
                    break;
                case "SendEmail":
                    guardarCorreo(body.getAsJsonObject("data"), usuario);
                    answer(exchange, 200, "");
                    break;
                default:
                    answer(exchange, 404, "");
            }
        } catch (RuntimeException e) {
            answer(exchange, 400, String.valueOf(e.getMessage()));
        }
    }

    private void login(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        JsonObject usuario = findUsuario("Email", query.get("email"), query.get("pwd"));
        if (usuario == null) {
            answer(exchange, 401, "");
            return;
        }
        mTokens.put(usuario.get("Id").getAsString(), query.get("token"));
        JsonObject json = new JsonObject();
        json.add("Id", usuario.get("Id"));
        json.add("Nombre", usuario.get("Nombre"));
        answer(exchange, 200, json.toString());
    }

    /** The push token that the user's last login sent, or null. */
    public synchronized String getToken(String idUsuario) {
        return mTokens.get(idUsuario);
    }

    private JsonObject findUsuario(String campo, String valor, String pwd) {
        for (JsonElement element : mData.getAsJsonArray("Usuarios")) {
            JsonObject usuario = element.getAsJsonObject();
            if (usuario.get(campo).getAsString().equals(valor) && usuario.get("Pwd").getAsString().equals(pwd)) {
                return usuario;
            }
        }
        return null;
    }

    private JsonObject auditorias(JsonObject usuario) {
        JsonArray auditorias = new JsonArray();
        for (JsonElement element : mData.getAsJsonArray("Auditorias")) {
            JsonObject auditoria = element.getAsJsonObject().deepCopy();
            if (!auditoria.get("IdUsuario").getAsString().equals(usuario.get("Id").getAsString())) continue;
            int idInforme = auditoria.get("IdAuditoria").getAsInt();
            int idPlantilla = auditoria.get("IdPlantilla").getAsInt();
            JsonObject plantilla = findById(mData.getAsJsonArray("Plantillas"), "IdPlantilla", idPlantilla);
            JsonObject informe = mRespuestas.get(key(idInforme, idPlantilla));
            auditoria.addProperty("Realizada", informe != null && informe.get("mFinalizado").getAsBoolean());
            auditoria.add("UsuarioNombre", usuario.get("Nombre"));
            auditoria.add("UsuarioEmail", usuario.get("Email"));
            auditoria.add("PlantillaDescripcion", plantilla.get("Descripcion"));

            JsonArray apartados = new JsonArray();
            for (JsonElement a : plantilla.getAsJsonArray("Apartados")) {
                JsonObject apartado = a.getAsJsonObject();
                int idApartado = apartado.get("IdPlantillaApartado").getAsInt();
                JsonObject informeApartado = ids(idInforme, idPlantilla, idApartado, -1, -1);
                informeApartado.add("Descripcion", apartado.get("Descripcion"));
                JsonArray areas = new JsonArray();
                for (JsonElement ar : apartado.getAsJsonArray("Areas")) {
                    JsonObject area = ar.getAsJsonObject();
                    int idArea = area.get("IdPlantillaArea").getAsInt();
                    JsonObject respuestaArea = mRespuestas.get(key(idInforme, idPlantilla, idApartado, idArea));
                    JsonObject informeArea = ids(idInforme, idPlantilla, idApartado, idArea, -1);
                    informeArea.add("Descripcion", area.get("Descripcion"));
                    informeArea.addProperty("Incidencias", respuestaArea == null ? "" : string(respuestaArea, "mIncidencias"));
                    JsonArray consultas = new JsonArray();
                    for (JsonElement c : area.getAsJsonArray("Consultas")) {
                        JsonObject consulta = c.getAsJsonObject();
                        int idConsulta = consulta.get("IdPlantillaConsulta").getAsInt();
                        JsonObject respuesta = mRespuestas.get(key(idInforme, idPlantilla, idApartado, idArea, idConsulta));
                        JsonObject informeConsulta = ids(idInforme, idPlantilla, idApartado, idArea, idConsulta);
                        informeConsulta.add("Descripcion", consulta.get("Descripcion"));
                        informeConsulta.add("TipoRespuesta", consulta.get("TipoRespuesta"));
                        informeConsulta.addProperty("Respuesta", respuesta == null ? "" : string(respuesta, "mRespuesta"));
                        informeConsulta.addProperty("Valor", respuesta == null ? 0 : respuesta.get("mValor").getAsInt());
                        consultas.add(informeConsulta);
                    }
                    informeArea.add("InformeConsultas", consultas);
                    areas.add(informeArea);
                }
                informeApartado.add("InformeAreas", areas);
                apartados.add(informeApartado);
            }
            JsonObject informeJson = new JsonObject();
            informeJson.add("InformeApartados", apartados);
            auditoria.add("Informe", informeJson);
            auditorias.add(auditoria);
        }
        JsonObject json = new JsonObject();
        json.add("Auditorias", auditorias);
        return json;
    }

    /** Keeps each report's answers (a RespuestasInformes as Gson writes it) for the next Auditorias call. */
    private void guardarRespuestas(JsonObject respuestasInformes) {
        for (JsonElement i : respuestasInformes.getAsJsonArray("mRespuestaInformes")) {
            JsonObject informe = i.getAsJsonObject();
            int idInforme = informe.get("mIdInforme").getAsInt();
            int idPlantilla = informe.get("mIdPlantilla").getAsInt();
            mRespuestas.put(key(idInforme, idPlantilla), informe);
            if (!informe.has("mAreas")) continue;
            for (JsonElement a : informe.getAsJsonArray("mAreas")) {
                JsonObject area = a.getAsJsonObject();
                int idApartado = area.get("mIdPlantillaApartado").getAsInt();
                int idArea = area.get("mIdPlantillaArea").getAsInt();
                mRespuestas.put(key(idInforme, idPlantilla, idApartado, idArea), area);
                if (!area.has("mConsultas")) continue;
                for (JsonElement c : area.getAsJsonArray("mConsultas")) {
                    JsonObject consulta = c.getAsJsonObject();
                    mRespuestas.put(key(idInforme, idPlantilla, idApartado, idArea,
                            consulta.get("mIdPlantillaConsulta").getAsInt()), consulta);
                }
            }
        }
    }

    private void guardarFoto(JsonObject foto) throws IOException {
        Path dir = Files.createDirectories(mOutput.resolve("fotos"));
        String nombre = Paths.get(foto.get("mPath").getAsString()).getFileName().toString();
        Files.write(dir.resolve(nombre), Base64.getDecoder().decode(foto.get("mEncodedImage").getAsString()));
    }

    /** A mail server can't be had here: the message goes into the outbox folder as a file. */
    private void guardarCorreo(JsonObject email, JsonObject usuario) throws IOException {
        Path dir = Files.createDirectories(mOutput.resolve("outbox"));
        String texto = "From: " + usuario.get("Email").getAsString() + "\n"
                + "To: " + string(email, "mDestinatario") + "\n"
                + "Subject: " + string(email, "mAsunto") + "\n"
                + "Audit: " + email.get("mIdAuditoria").getAsInt() + "\n\n"
                + string(email, "mMensaje") + "\n";
        Files.write(dir.resolve("mail-" + System.currentTimeMillis() + "-" + (++mEmails) + ".txt"),
                texto.getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject findById(JsonArray array, String campo, int id) {
        for (JsonElement element : array) {
            if (element.getAsJsonObject().get(campo).getAsInt() == id) return element.getAsJsonObject();
        }
        throw new IllegalArgumentException("No " + campo + " " + id);
    }

    private static JsonObject ids(int informe, int plantilla, int apartado, int area, int consulta) {
        JsonObject json = new JsonObject();
        json.addProperty("IdInforme", informe);
        json.addProperty("IdPlantilla", plantilla);
        json.addProperty("IdPlantillaApartado", apartado);
        if (area >= 0) json.addProperty("IdPlantillaArea", area);
        if (consulta >= 0) json.addProperty("IdPlantillaConsulta", consulta);
        return json;
    }

    private static String key(int... ids) {
        return java.util.Arrays.toString(ids);
    }

    private static String string(JsonObject json, String campo) {
        JsonElement value = json.get(campo);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
