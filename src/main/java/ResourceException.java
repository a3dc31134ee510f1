/**
 * Checked exception whose message reads "source: detail"; the constructor takes the detail first,
 * then the source.
 */
final class ResourceException extends Exception {
    
    private String source;
    private String detail;
    
    
    public ResourceException(String newDetail, String newSource) {
        detail = newDetail;
        source = newSource;
    }
    
    
    @Override
    public final String getMessage() {
        return source + ": " + detail;
    }
    
}
