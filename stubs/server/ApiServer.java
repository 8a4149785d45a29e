// Stand-in for the catalogue server, which can't be had here: pages and searches the addons it is given.
package server;

import com.belvarel.maps.Models.InitialRequest;
import com.belvarel.maps.Models.ListItem.Addon;
import com.belvarel.maps.Models.PaginatedResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.util.ArrayList;
import java.util.List;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class ApiServer extends Dispatcher {

    private final Gson gson = new Gson();
    private final List<Addon> addons;
    private final int perPage;

    public ApiServer(String addonsJson, int perPage) {
        addons = gson.fromJson(addonsJson, new TypeToken<List<Addon>>() {}.getType());
        this.perPage = perPage;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath(), page = url.queryParameter("page");
        Object body;
        if (path.endsWith("/initial-request")) {
            InitialRequest<Addon> initial = new InitialRequest<>();
            initial.addons = page(1, null);
            body = initial;
        } else if (path.endsWith("/addons")) {
            body = page(page == null ? 1 : Integer.parseInt(page), url.queryParameter("query"));
        } else return new MockResponse().setResponseCode(path.endsWith("/inform") ? 200 : 404);
        return new MockResponse().setBody(gson.toJson(body));
    }

    private PaginatedResponse<Addon> page(int page, String query) {
        List<Addon> matched = new ArrayList<>();
        for (Addon addon : addons)
            if (query == null || addon.title.toLowerCase().contains(query.toLowerCase())) matched.add(addon);
        PaginatedResponse<Addon> response = new PaginatedResponse<>();
        response.current_page = page;
        response.last_page = Math.max(1, (matched.size() + perPage - 1) / perPage);
        int from = Math.min((page - 1) * perPage, matched.size());
        response.data = matched.subList(from, Math.min(from + perPage, matched.size()));
        return response;
    }
}
