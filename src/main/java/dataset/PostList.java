package dataset;

/**
 * One row of posts as DBHelper.selectPosts reads it.
 */
public class PostList {
    public String id;
    public String post;
    public String name;
    public boolean fav_status;
}
