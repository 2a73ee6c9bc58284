/*
 * Lists the four categories a log record can carry, each with a one-letter short key, a longer key
 * and a description in Portuguese. Handlers receive the category through the typed publish call.
 * getCode and getShortKey return the same one-letter value.
 */
package pt.opensoft.logging;

public enum Type {
    AUDIT("A", "AUDIT", "Auditoria - Infos, Oks, Etc."),
    MONITOR("M", "MONITOR", "Monitorização - Tempos de acesso a BD, tempos de WS, início de ligação, passo intermédio, etc."),
    TECHNICAL("T", "TECH", "Dados técnicos - Debug, SQL Queries, Wire comm, Data passed, etc."),
    STATISTICAL("S", "STAT", "Estatísticas - Nº de operações realizadas, Nº de trxs presas, Tempo médio de acesso a BD, etc.");

    private final String _shortKey;
    private final String _longKey;
    private final String _description;

    Type(String shortKey, String longKey, String description) {
        _shortKey = shortKey;
        _longKey = longKey;
        _description = description;
    }

    public String getCode() {
        return _shortKey;
    }

    public String getShortKey() {
        return _shortKey;
    }

    public String getLongKey() {
        return _longKey;
    }

    public String getDescription() {
        return _description;
    }
}
