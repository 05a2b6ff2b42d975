package unnamed;

/**
 * The column (category) a ColumnDetailActivity shows, from the extras of the grid item tapped:
 * the api its videos load from, its name, description and picture.
 */
public final class ColumnInfo {
    public String contentUrl;
    public String name;
    public String description;
    public String imageUrl;
}
