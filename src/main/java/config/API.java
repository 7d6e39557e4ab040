package config;

/**
 * App-wide names: PREF_NAME names both the SQLite file and the stored settings.
 */
public class API {
    public static final String PREF_NAME = "shayariapp";
}
