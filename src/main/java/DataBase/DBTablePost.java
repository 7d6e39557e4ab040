/*
 * Plain holder for one posts row, with fields named after its columns.
 */
package DataBase;

public class DBTablePost {
    public int id;
    public String content;
    public String post_id;
    public String name;
}
