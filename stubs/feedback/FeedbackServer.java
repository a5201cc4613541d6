/*
 * Stand-in for the app's own feedback server, which can't be had here: a small working replacement
 * on the JDK's HTTP server. It takes POST /themeapi/f.aspx with the form that FeedbackSubmitListener
 * sends (n, l, p, model, sdk, imei), keeps each feedback, prints one line for it and answers with its
 * number; a request without n gets 400.
 * Start: java stubs/feedback/FeedbackServer.java PORT. The app reaches it through the JVM's proxy
 * setting, -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 */
package feedback;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public final class FeedbackServer implements HttpHandler {
	/**
	 * 收到的反馈，每条是它的表单字段
	 */
	public final List feedbacks = new ArrayList();
	public final HttpServer server;

	public FeedbackServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/themeapi/f.aspx", this);
		server.start();
	}

	public void handle(HttpExchange exchange) throws IOException {
		Map form = new HashMap();
		String body = new String(exchange.getRequestBody().readAllBytes(), "utf-8");
		for (String pair : body.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				form.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "utf-8"));
			}
		}
		int status = 400;
		String answer = "no feedback";
		if (form.get("n") != null) {
			int number;
			synchronized (feedbacks) {
				feedbacks.add(form);
				number = feedbacks.size();
			}
			System.out.println("feedback " + number + ": n=" + form.get("n") + " l=" + form.get("l")
					+ " p=" + form.get("p"));
			status = 200;
			answer = "feedback " + number + " received";
		}
		byte[] bytes = answer.getBytes("utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	public static void main(String[] args) throws IOException {
		new FeedbackServer(Integer.parseInt(args[0]));
	}
}
