/*
 * Creates and versions the local SQLite database that holds audits and their report data. The
 * constructor only records the file name and version. The platform calls onCreate when the
 * database file is first opened, and it builds eight tables from the names in AuditoriaDbSchema.
 * The platform calls onUpgrade when VERSION is higher than the version stored in the file.
 * onUpgrade drops every table and runs onCreate again, so an upgrade discards all locally stored
 * rows instead of migrating them.
 */
package com.cyviria.auditoriasaltimir.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AltimirBaseHelper extends SQLiteOpenHelper{

    /**
     * Schema version written into the database file; raising it makes the next open call
     * onUpgrade, which wipes and rebuilds all tables. Any change to a table definition below, or
     * to a column string in AuditoriaDbSchema, needs this bump, because onCreate never runs again
     * on a device that already has the file.
     */
    private static final int VERSION = 1;
    /**
     * File name inside the app's databases directory; every AltimirBaseHelper uses this same name,
     * so separate instances open the same data.
     */
    private static final String DATABASE_NAME = "auditoriaBase.db";

    /**
     * Only stores context, name and version; no database is opened or created until
     * getReadableDatabase or getWritableDatabase is called on this helper.
     */
    public AltimirBaseHelper(Context context){
        super(context, DATABASE_NAME, null, VERSION);
    }

    /**
     * Runs inside the transaction the framework opens for creation, so if any statement throws,
     * none of the tables is kept. The statements use plain create table without IF NOT EXISTS, so
     * running this on a database that already holds one of these tables fails.
     */
    @Override
    public void onCreate(SQLiteDatabase db){
        // id_auditoria is the only single-column key: as INTEGER PRIMARY KEY it aliases SQLite's
        // rowid, so an insert that leaves it out gets an id assigned by SQLite. realizada is
        // declared TEXT, so text affinity keeps a written 1 as the text 1, which
        // AltimirCursorWrapper reads back with getInt and compares with 1.
        db.execSQL("create table " + AuditoriaDbSchema.AuditoriaTable.NAME + "("
                    + AuditoriaDbSchema.AuditoriaTable.Cols.ID_AUDITORIA + " INTEGER PRIMARY KEY,"
                    + AuditoriaDbSchema.AuditoriaTable.Cols.ID_CLIENTE + " INTEGER NOT NULL, "
                    + AuditoriaDbSchema.AuditoriaTable.Cols.ID_PLANTILLA + " INTEGER NOT NULL, "
                    + AuditoriaDbSchema.AuditoriaTable.Cols.ID_USUARIO + " TEXT, "
                    + AuditoriaDbSchema.AuditoriaTable.Cols.REALIZADA + " TEXT, "
                    + AuditoriaDbSchema.AuditoriaTable.Cols.FECHA + " TEXT, "
                    + AuditoriaDbSchema.AuditoriaTable.Cols.HORA + " TEXT, "
                    + AuditoriaDbSchema.AuditoriaTable.Cols.ESTABLECIMIENTO + " TEXT, "
                    + AuditoriaDbSchema.AuditoriaTable.Cols.DESCRIPCION + " TEXT, "
                    + AuditoriaDbSchema.AuditoriaTable.Cols.CLIENTE_NOMBRE + " TEXT, "
                    + AuditoriaDbSchema.AuditoriaTable.Cols.CLIENTE_TELEFONO + " TEXT, "
                    + AuditoriaDbSchema.AuditoriaTable.Cols.CLIENTE_EMAIL + " TEXT, "
                    + AuditoriaDbSchema.AuditoriaTable.Cols.USUARIO_NOMBRE + " TEXT, "
                    + AuditoriaDbSchema.AuditoriaTable.Cols.USUARIO_EMAIL + " TEXT, "
                    + AuditoriaDbSchema.AuditoriaTable.Cols.PLANTILLA_DESCRIPCION + " TEXT)");

        // From here on, no table has a single id column; its primary key is the whole chain of ids
        // from the informe down to its own level. Inserting a second row with the same
        // combination, for example informe 5, plantilla 2, apartado 3 twice, violates the key. No
        // foreign keys are declared, so rows are not checked against parent tables and nothing
        // cascades on delete.
        db.execSQL("create table " + AuditoriaDbSchema.InformeApartadoTable.NAME + "("
                + AuditoriaDbSchema.InformeApartadoTable.Cols.ID_INFORME + " INTEGER NOT NULL, "
                + AuditoriaDbSchema.InformeApartadoTable.Cols.ID_PLANTILLA + " INTEGER NOT NULL, "
                + AuditoriaDbSchema.InformeApartadoTable.Cols.ID_PLANTILLA_APARTADO + " INTEGER NOT NULL, "
                + AuditoriaDbSchema.InformeApartadoTable.Cols.DESCRIPCION + " TEXT,"
                + "PRIMARY KEY(" + AuditoriaDbSchema.InformeApartadoTable.Cols.ID_INFORME
                + " ," + AuditoriaDbSchema.InformeApartadoTable.Cols.ID_PLANTILLA
                + " ," + AuditoriaDbSchema.InformeApartadoTable.Cols.ID_PLANTILLA_APARTADO
                + ")) ");

        // Key extends the apartado key with id_plantilla_area; incidencias sits next to
        // descripcion here, while the respuesta area table below keeps only incidencias.
        db.execSQL("create table " + AuditoriaDbSchema.InformeAreaTable.NAME + "("
                + AuditoriaDbSchema.InformeAreaTable.Cols.ID_INFORME + " INTEGER NOT NULL, "
                + AuditoriaDbSchema.InformeAreaTable.Cols.ID_PLANTILLA + " INTEGER NOT NULL, "
                + AuditoriaDbSchema.InformeAreaTable.Cols.ID_PLANTILLA_APARTADO + " INTEGER NOT NULL, "
                + AuditoriaDbSchema.InformeAreaTable.Cols.ID_PLANTILLA_AREA + " INTEGER NOT NULL, "
                + AuditoriaDbSchema.InformeAreaTable.Cols.DESCRIPCION + " TEXT,"
                + AuditoriaDbSchema.InformeAreaTable.Cols.INCIDENCIAS + " TEXT,"
                + "PRIMARY KEY(" + AuditoriaDbSchema.InformeAreaTable.Cols.ID_INFORME
                + " ," + AuditoriaDbSchema.InformeAreaTable.Cols.ID_PLANTILLA
                + " ," + AuditoriaDbSchema.InformeAreaTable.Cols.ID_PLANTILLA_APARTADO
                + " ," + AuditoriaDbSchema.InformeAreaTable.Cols.ID_PLANTILLA_AREA
                + ")) ");

        // Five-part key down to id_plantilla_consulta; valor is the only non-key INTEGER column,
        // while tipo_respuesta, descripcion and respuesta are text.
        db.execSQL("create table " + AuditoriaDbSchema.InformeConsultaTable.NAME + "("
                + AuditoriaDbSchema.InformeConsultaTable.Cols.ID_INFORME + " INTEGER NOT NULL, "
                + AuditoriaDbSchema.InformeConsultaTable.Cols.ID_PLANTILLA + " INTEGER NOT NULL, "
                + AuditoriaDbSchema.InformeConsultaTable.Cols.ID_PLANTILLA_APARTADO + " INTEGER NOT NULL, "
                + AuditoriaDbSchema.InformeConsultaTable.Cols.ID_PLANTILLA_AREA + " INTEGER NOT NULL, "
                + AuditoriaDbSchema.InformeConsultaTable.Cols.ID_PLANTILLA_CONSULTA + " INTEGER NOT NULL, "
                + AuditoriaDbSchema.InformeConsultaTable.Cols.TIPO_RESPUESTA + " TEXT, "
                + AuditoriaDbSchema.InformeConsultaTable.Cols.DESCRIPCION + " TEXT,"
                + AuditoriaDbSchema.InformeConsultaTable.Cols.RESPUESTA + " TEXT,"
                + AuditoriaDbSchema.InformeConsultaTable.Cols.VALOR + " INTEGER,"
                + "PRIMARY KEY(" + AuditoriaDbSchema.InformeConsultaTable.Cols.ID_INFORME
                + " ," + AuditoriaDbSchema.InformeConsultaTable.Cols.ID_PLANTILLA
                + " ," + AuditoriaDbSchema.InformeConsultaTable.Cols.ID_PLANTILLA_APARTADO
                + " ," + AuditoriaDbSchema.InformeConsultaTable.Cols.ID_PLANTILLA_AREA
                + " ," + AuditoriaDbSchema.InformeConsultaTable.Cols.ID_PLANTILLA_CONSULTA
                + ")) ");

        // Same five-part key and the same tipo_respuesta, respuesta and valor columns as
        // informe_consulta, but without descripcion.
        db.execSQL("create table " + AuditoriaDbSchema.RespuestaInformeConsultaTable.NAME + "("
                + AuditoriaDbSchema.RespuestaInformeConsultaTable.Cols.ID_INFORME + " INTEGER NOT NULL, "
                + AuditoriaDbSchema.RespuestaInformeConsultaTable.Cols.ID_PLANTILLA + " INTEGER NOT NULL, "
                + AuditoriaDbSchema.RespuestaInformeConsultaTable.Cols.ID_PLANTILLA_APARTADO + " INTEGER NOT NULL, "
                + AuditoriaDbSchema.RespuestaInformeConsultaTable.Cols.ID_PLANTILLA_AREA + " INTEGER NOT NULL, "
                + AuditoriaDbSchema.RespuestaInformeConsultaTable.Cols.ID_PLANTILLA_CONSULTA + " INTEGER NOT NULL, "
                + AuditoriaDbSchema.RespuestaInformeConsultaTable.Cols.TIPO_RESPUESTA + " TEXT, "
                + AuditoriaDbSchema.RespuestaInformeConsultaTable.Cols.RESPUESTA + " TEXT,"
                + AuditoriaDbSchema.RespuestaInformeConsultaTable.Cols.VALOR + " INTEGER,"
                + "PRIMARY KEY(" + AuditoriaDbSchema.RespuestaInformeConsultaTable.Cols.ID_INFORME
                + " ," + AuditoriaDbSchema.RespuestaInformeConsultaTable.Cols.ID_PLANTILLA
                + " ," + AuditoriaDbSchema.RespuestaInformeConsultaTable.Cols.ID_PLANTILLA_APARTADO
                + " ," + AuditoriaDbSchema.RespuestaInformeConsultaTable.Cols.ID_PLANTILLA_AREA
                + " ," + AuditoriaDbSchema.RespuestaInformeConsultaTable.Cols.ID_PLANTILLA_CONSULTA
                + ")) ");

        // Four-part key matching informe_area, holding only the incidencias text for each key.
        db.execSQL("create table " + AuditoriaDbSchema.RespuestaInformeAreaTable.NAME + "("
                + AuditoriaDbSchema.RespuestaInformeAreaTable.Cols.ID_INFORME + " INTEGER NOT NULL, "
                + AuditoriaDbSchema.RespuestaInformeAreaTable.Cols.ID_PLANTILLA + " INTEGER NOT NULL, "
                + AuditoriaDbSchema.RespuestaInformeAreaTable.Cols.ID_PLANTILLA_APARTADO + " INTEGER NOT NULL, "
                + AuditoriaDbSchema.RespuestaInformeAreaTable.Cols.ID_PLANTILLA_AREA + " INTEGER NOT NULL, "
                + AuditoriaDbSchema.RespuestaInformeAreaTable.Cols.INCIDENCIAS + " TEXT,"
                + "PRIMARY KEY(" + AuditoriaDbSchema.RespuestaInformeAreaTable.Cols.ID_INFORME
                + " ," + AuditoriaDbSchema.RespuestaInformeAreaTable.Cols.ID_PLANTILLA
                + " ," + AuditoriaDbSchema.RespuestaInformeAreaTable.Cols.ID_PLANTILLA_APARTADO
                + " ," + AuditoriaDbSchema.RespuestaInformeAreaTable.Cols.ID_PLANTILLA_AREA
                + ")) ");

        // Adds id_plantilla_area_foto to the area key, so one area can have several photo rows,
        // each with its own number; the path text goes into the column that the PATH constant
        // names.
        db.execSQL("create table " + AuditoriaDbSchema.RespuestaInformeAreaFotoTable.NAME + "("
                + AuditoriaDbSchema.RespuestaInformeAreaFotoTable.Cols.ID_INFORME + " INTEGER NOT NULL, "
                + AuditoriaDbSchema.RespuestaInformeAreaFotoTable.Cols.ID_PLANTILLA + " INTEGER NOT NULL, "
                + AuditoriaDbSchema.RespuestaInformeAreaFotoTable.Cols.ID_PLANTILLA_APARTADO + " INTEGER NOT NULL, "
                + AuditoriaDbSchema.RespuestaInformeAreaFotoTable.Cols.ID_PLANTILLA_AREA + " INTEGER NOT NULL, "
                + AuditoriaDbSchema.RespuestaInformeAreaFotoTable.Cols.ID_PLANTILLA_AREA_FOTO + " INTEGER NOT NULL, "
                + AuditoriaDbSchema.RespuestaInformeAreaFotoTable.Cols.PATH + " TEXT,"
                + "PRIMARY KEY(" + AuditoriaDbSchema.RespuestaInformeAreaFotoTable.Cols.ID_INFORME
                + " ," + AuditoriaDbSchema.RespuestaInformeAreaFotoTable.Cols.ID_PLANTILLA
                + " ," + AuditoriaDbSchema.RespuestaInformeAreaFotoTable.Cols.ID_PLANTILLA_APARTADO
                + " ," + AuditoriaDbSchema.RespuestaInformeAreaFotoTable.Cols.ID_PLANTILLA_AREA
                + " ," + AuditoriaDbSchema.RespuestaInformeAreaFotoTable.Cols.ID_PLANTILLA_AREA_FOTO
                + ")) ");

        // Two-part key of informe and plantilla, so one row per pair. finalizado is declared TEXT
        // and is read back as an integer flag like realizada. id_usuario is TEXT here as in
        // auditorias, unlike the integer ids.
        db.execSQL("create table " + AuditoriaDbSchema.RespuestaInformeTable.NAME + "("
                + AuditoriaDbSchema.RespuestaInformeTable.Cols.ID_INFORME + " INTEGER NOT NULL, "
                + AuditoriaDbSchema.RespuestaInformeTable.Cols.ID_PLANTILLA + " INTEGER NOT NULL, "
                + AuditoriaDbSchema.RespuestaInformeTable.Cols.ID_USUARIO + " TEXT, "
                + AuditoriaDbSchema.RespuestaInformeTable.Cols.FINALIZADO + " TEXT,"
                + AuditoriaDbSchema.RespuestaInformeTable.Cols.USUARIO_NOMBRE + " TEXT, "
                + AuditoriaDbSchema.RespuestaInformeTable.Cols.USUARIO_EMAIL + " TEXT,"
                + "PRIMARY KEY(" + AuditoriaDbSchema.RespuestaInformeTable.Cols.ID_INFORME
                + " ," + AuditoriaDbSchema.RespuestaInformeTable.Cols.ID_PLANTILLA
                + ")) ");
    }

    /**
     * Ignores oldVersion and newVersion: whatever the step, it drops all eight tables and
     * recreates them empty, so any data on the device is lost. A table added to onCreate must also
     * be dropped here, or its create table fails on the second run.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
        // IF EXISTS stops this from failing when a table is absent; with no foreign keys declared,
        // the drop order does not matter.
        db.execSQL("DROP TABLE IF EXISTS " + AuditoriaDbSchema.AuditoriaTable.NAME);
        db.execSQL("DROP TABLE IF EXISTS " + AuditoriaDbSchema.InformeApartadoTable.NAME);
        db.execSQL("DROP TABLE IF EXISTS " + AuditoriaDbSchema.InformeAreaTable.NAME);
        db.execSQL("DROP TABLE IF EXISTS " + AuditoriaDbSchema.InformeConsultaTable.NAME);
        db.execSQL("DROP TABLE IF EXISTS " + AuditoriaDbSchema.RespuestaInformeConsultaTable.NAME);
        db.execSQL("DROP TABLE IF EXISTS " + AuditoriaDbSchema.RespuestaInformeAreaTable.NAME);
        db.execSQL("DROP TABLE IF EXISTS " + AuditoriaDbSchema.RespuestaInformeAreaFotoTable.NAME);
        db.execSQL("DROP TABLE IF EXISTS " + AuditoriaDbSchema.RespuestaInformeTable.NAME);
        // Reuses onCreate so both paths build identical tables; it runs in the same framework
        // transaction as the drops, so a failing create leaves the old tables in place.
        onCreate(db);
    }
}
