/*
 * Holds the table and column names shared by AltimirBaseHelper, which builds the tables from them,
 * and AltimirCursorWrapper, which reads rows by them. Each nested class pairs a table NAME with a
 * Cols class of column strings. Tables reuse the same strings for the same ids, such as id_informe
 * and id_plantilla, so key columns carry the same name across tables. The strings are pasted into
 * SQL and used for lookups, so a changed value reaches existing databases only after VERSION is
 * raised in AltimirBaseHelper.
 */
package com.cyviria.auditoriasaltimir.database;

/**
 * Only static string constants are declared here; nothing is created or queried by this class.
 */
public class AuditoriaDbSchema {
    /**
     * Audit table; id_auditoria is its only key, and the cliente_, usuario_ and plantilla_ columns
     * keep those details as text on the audit row itself.
     */
    public static final class AuditoriaTable{
        public static final String NAME = "auditorias";
        public static final class Cols{
            public static final String ID_AUDITORIA = "id_auditoria";
            public static final String ID_CLIENTE = "id_cliente";
            public static final String ID_PLANTILLA = "id_plantilla";
            public static final String ID_USUARIO = "id_usuario";
            /**
             * Stored in a TEXT column but read as an integer flag, where only 1 means true.
             */
            public static final String REALIZADA = "realizada";
            public static final String FECHA = "fecha";
            public static final String HORA = "hora";
            public static final String ESTABLECIMIENTO = "establecimiento";
            public static final String DESCRIPCION = "descripcion";
            public static final String CLIENTE_NOMBRE = "cliente_nombre";
            public static final String CLIENTE_TELEFONO = "cliente_telefono";
            public static final String CLIENTE_EMAIL = "cliente_email";
            public static final String USUARIO_NOMBRE = "usuario_nombre";
            public static final String USUARIO_EMAIL = "usuario_email";
            public static final String PLANTILLA_DESCRIPCION = "plantilla_descripcion";
        }
    }

    /**
     * Each informe and respuesta table below has no id of its own and is keyed by the id columns
     * listed before its data columns, from id_informe downward.
     */
    public static final class InformeApartadoTable{
        public static final String NAME = "informe_apartado";
        public static final class Cols{
            public static final String ID_INFORME = "id_informe";
            public static final String ID_PLANTILLA = "id_plantilla";
            public static final String ID_PLANTILLA_APARTADO = "id_plantilla_apartado";
            public static final String DESCRIPCION = "descripcion";
        }
    }

    public static final class InformeAreaTable{
        public static final String NAME = "informe_area";
        public static final class Cols{
            public static final String ID_INFORME = "id_informe";
            public static final String ID_PLANTILLA = "id_plantilla";
            public static final String ID_PLANTILLA_APARTADO = "id_plantilla_apartado";
            public static final String ID_PLANTILLA_AREA = "id_plantilla_area";
            public static final String DESCRIPCION = "descripcion";
            public static final String INCIDENCIAS = "incidencias";
        }
    }

    /**
     * Has the same key names as RespuestaInformeConsultaTable, with DESCRIPCION as the one extra
     * column.
     */
    public static final class InformeConsultaTable{
        public static final String NAME = "informe_consulta";
        public static final class Cols{
            public static final String ID_INFORME = "id_informe";
            public static final String ID_PLANTILLA = "id_plantilla";
            public static final String ID_PLANTILLA_APARTADO = "id_plantilla_apartado";
            public static final String ID_PLANTILLA_AREA = "id_plantilla_area";
            public static final String ID_PLANTILLA_CONSULTA = "id_plantilla_consulta";
            public static final String TIPO_RESPUESTA = "tipo_respuesta";
            public static final String DESCRIPCION = "descripcion";
            public static final String RESPUESTA = "respuesta";
            public static final String VALOR = "valor";
        }
    }

    /**
     * Keyed only by id_informe and id_plantilla, so one row per pair; FINALIZADO is read as a flag
     * where 1 means true, like REALIZADA.
     */
    public static final class RespuestaInformeTable{
        public static final String NAME = "respuesta_informe";
        public static final class Cols{
            public static final String ID_INFORME = "id_informe";
            public static final String ID_PLANTILLA = "id_plantilla";
            public static final String ID_USUARIO = "id_usuario";
            public static final String FINALIZADO = "finalizado";
            public static final String USUARIO_NOMBRE = "usuario_nombre";
            public static final String USUARIO_EMAIL = "usuario_email";
        }
    }

    public static final class RespuestaInformeAreaTable{
        public static final String NAME = "respuesta_informe_area";
        public static final class Cols{
            public static final String ID_INFORME = "id_informe";
            public static final String ID_PLANTILLA = "id_plantilla";
            public static final String ID_PLANTILLA_APARTADO = "id_plantilla_apartado";
            public static final String ID_PLANTILLA_AREA = "id_plantilla_area";
            public static final String INCIDENCIAS = "incidencias";
        }
    }

    public static final class RespuestaInformeAreaFotoTable{
        public static final String NAME = "respuesta_informe_area_foto";
        public static final class Cols{
            public static final String ID_INFORME = "id_informe";
            public static final String ID_PLANTILLA = "id_plantilla";
            public static final String ID_PLANTILLA_APARTADO = "id_plantilla_apartado";
            public static final String ID_PLANTILLA_AREA = "id_plantilla_area";
            public static final String ID_PLANTILLA_AREA_FOTO = "id_plantilla_area_foto";
            /**
             * The constant is called PATH but the column it names is url. Table creation and reads
             * both go through this constant, so changing the string renames the column for new
             * databases only.
             */
            public static final String PATH = "url";
        }
    }

    /**
     * Same names and string values as InformeConsultaTable minus DESCRIPCION, so either class
     * yields the same column name for a shared id.
     */
    public static final class RespuestaInformeConsultaTable{
        public static final String NAME = "respuesta_informe_consulta";
        public static final class Cols{
            public static final String ID_INFORME = "id_informe";
            public static final String ID_PLANTILLA = "id_plantilla";
            public static final String ID_PLANTILLA_APARTADO = "id_plantilla_apartado";
            public static final String ID_PLANTILLA_AREA = "id_plantilla_area";
            public static final String ID_PLANTILLA_CONSULTA = "id_plantilla_consulta";
            public static final String TIPO_RESPUESTA = "tipo_respuesta";
            public static final String RESPUESTA = "respuesta";
            public static final String VALOR = "valor";
        }
    }
}
