package request;

import java.util.LinkedHashMap;
import java.util.Map;

/** The entries (such as headers) of a request being built. */
public final class RequestBuilder {

    public final Map<String, Object> entries = new LinkedHashMap<>();
}
