/*
 * One sharies row as mapped by DBHelper; favorite and readstatus are 1 when set.
 */
package DataBase;

public class DBTableShayari {
    public int id;
    public int cat_id;
    public String content;
    public int favorite;
    public int readstatus;
}
