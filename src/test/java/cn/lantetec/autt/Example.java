package cn.lantetec.autt;

import cn.lantetec.autt.core.BodyBuilder;
import cn.lantetec.autt.core.ContentType;
import cn.lantetec.autt.core.browser.BrowserConnect;

/**
 * Sends a GET with a param and a POST with a JSON body to the base URL given as the argument, and
 * prints each response's code, body and cookies.
 */
public class Example {
    public static void main(String[] args) {
        // Without an argument, a server on local port 8080 is used.
        String base = args.length > 0 ? args[0] : "http://127.0.0.1:8080";
        Connect connect = new BrowserConnect();

        Response get = connect.get(base + "/hello").param("name", "autt").send();
        print("GET", get);

        // Same connect as the GET, so cookies set by the GET response go out with this POST where
        // domain and path match.
        Response post = connect.post(base + "/echo")
                .body(new BodyBuilder().data("user", "autt").data("age", 1).getBody(), ContentType.JSON)
                .send();
        print("POST", post);
    }

    private static void print(String name, Response response) {
        // send returns null when the request failed.
        if (response == null) {
            System.out.println(name + ": failed");
            return;
        }
        System.out.println(name + " " + response.getCode() + " cookies " + response.getCookie());
        System.out.println(response.getBody());
    }
}
