package unnamed;

/**
 * Gives a TitleFlowIndicator the title of each page.
 */
public interface TitleProvider {
    String getTitle(int position);
}
