// Stand-in for the security company's customer web service, which can't be had here. It answers the
// app's calls from its own data file (stubs/server/customer-data.xml), filtered by each request's
// parameters, and changes that data on remote requests, service requests and token updates. It is
// the SMS gateway too: a message "sent" is printed with its receiver and kept in sentSms.
// Alone, from the project's root: java stubs/server/customerservice/CustomerService.java [url]
package customerservice;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class CustomerService {
	/** Each SMS sent: receive_phone, message. */
	public static final List<String[]> sentSms = Collections.synchronizedList(new ArrayList<String[]>());

	private final Map<String, List<Map<String, String>>> tables = new HashMap<>();
	private final String syscode;
	private final HttpServer server;

	/** Loads the data file and serves it at the address of customerpage (host, port and path). */
	public CustomerService(String customerpage, File data) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(data).getDocumentElement();
		syscode = root.getAttribute("syscode");
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				Map<String, String> row = new LinkedHashMap<>();
				for (Node f = n.getFirstChild(); f != null; f = f.getNextSibling()) {
					if (f instanceof Element) row.put(f.getNodeName(), f.getTextContent());
				}
				rows(n.getNodeName()).add(row);
			}
		}
		URI uri = URI.create(customerpage);
		server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
		server.createContext(uri.getPath() + "/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String reply = answer(path.substring(path.lastIndexOf('/') + 1), query(exchange.getRequestURI().getRawQuery()));
			byte[] body = (reply == null ? "unknown service" : reply).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The records of one kind, as kept now. */
	public synchronized List<Map<String, String>> rows(String table) {
		return tables.computeIfAbsent(table, t -> new ArrayList<>());
	}

	synchronized String answer(String name, Map<String, String> q) {
		boolean known = syscode.equals(q.get("syscode"));
		String phone = q.getOrDefault("phonecode", "");
		List<Map<String, String>> logins = new ArrayList<>();
		for (Map<String, String> row : rows("리턴로그인마스터")) {
			if (known && row.get("휴대폰번호").equals(phone)) logins.add(row);
		}
		Set<String> mons = values(logins, "관제관리번호");
		Set<String> yongs = values(logins, "영업관리번호");
		List<Map<String, String>> none = Collections.emptyList();
		switch (name) {
		case "searchsetting":
			return list("리턴스마트설정마스터", known ? rows("리턴스마트설정마스터") : none, "고객센터전화번호", "조회가능고객상태");
		case "searchcustomer":
			return list("리턴로그인마스터", logins, "관제관리번호", "영업관리번호", "휴대폰번호", "사용자이름", "원격경계여부", "원격해제여부", "등록일자");
		case "moncustsearch":
			return list("리턴관제마스터", owned("리턴관제마스터", "관제관리번호", q.get("monnum"), mons), "관제관리번호", "관제상호", "사용회선종류");
		case "moncuststatesearch":
			return list("리턴상태마스터", owned("리턴관제마스터", "관제관리번호", q.get("monnum"), mons), "현재상태", "사용회선종류");
		case "monsinhosearch":
			return list("리턴신호마스터", owned("리턴신호마스터", "관제관리번호", q.get("monnum"), mons), "신호일시", "신호명");
		case "yongcustsearch":
			return list("리턴고객마스터", owned("리턴고객마스터", "고객번호", q.get("yongnum"), yongs), "고객번호", "상호명", "설치일자", "상호전화", "납입방법", "월정료",
					"공급받는자번호", "사업자상호", "사업자대표자", "사업자주소", "업종", "업태", "전자담당자", "전자이메일", "전자휴대전화");
		case "yongchargesearch":
			List<Map<String, String>> bills = new ArrayList<>();
			for (Map<String, String> row : owned("리턴매출마스터", "고객번호", q.get("yongnum"), yongs)) {
				String check = q.getOrDefault("mi_check", "");
				if (check.isEmpty() || check.equals(row.get("납입일자").isEmpty() ? "0" : "1")) bills.add(row);
			}
			return list("리턴매출마스터", bills, "매출년월", "매출종류", "청구금액", "납입일자", "입금방법");
		case "yongtaxsearch":
			return list("리턴계산서마스터", owned("리턴계산서마스터", "고객번호", q.get("yongnum"), yongs), "발행일자", "상호", "합계금액", "품목");
		case "noticesearch":
			return list("리턴공지마스터", known ? rows("리턴공지마스터") : none, "제목", "입력시간", "내용");
		case "sms_certification":
			String receiver = q.getOrDefault("receive_phone", "");
			// The app asks for it before it has stored its syscode, so none is required here.
			if (receiver.isEmpty()) return string(null);
			System.out.println("SMS to " + receiver + ": " + q.get("message"));
			sentSms.add(new String[] { receiver, q.get("message") });
			return string("OK");
		case "remoterequest":
			String monnum = q.getOrDefault("monnum", "");
			boolean arm = "1".equals(q.get("state"));
			for (Map<String, String> login : logins) {
				if (login.get("관제관리번호").equals(monnum) && "true".equals(login.get(arm ? "원격경계여부" : "원격해제여부"))) {
					for (Map<String, String> premises : owned("리턴관제마스터", "관제관리번호", monnum, mons)) premises.put("현재상태", arm ? "경계" : "해제");
					Map<String, String> signal = new LinkedHashMap<>();
					signal.put("관제관리번호", monnum);
					signal.put("신호일시", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
					signal.put("신호명", arm ? "원격경계" : "원격해제");
					rows("리턴신호마스터").add(0, signal);
					return string("OK");
				}
			}
			return string(null);
		case "registrationidupdate":
			for (Map<String, String> login : logins) login.put("RegistrationID", q.get("RegistrationID"));
			return string(logins.isEmpty() ? null : "OK");
		case "customer_asnewinput":
			if (!yongs.contains(q.getOrDefault("custnum", ""))) return string(null);
			rows("고객요청").add(new LinkedHashMap<>(q));
			return string("OK");
		}
		return null;
	}

	/** Rows whose key is one of the codes ("A" or "A/B/...") and one the phone may see. */
	private List<Map<String, String>> owned(String table, String key, String codes, Set<String> allowed) {
		Set<String> wanted = new HashSet<>(Arrays.asList((codes == null ? "" : codes).split("/")));
		List<Map<String, String>> found = new ArrayList<>();
		for (Map<String, String> row : rows(table)) {
			if (wanted.contains(row.get(key)) && allowed.contains(row.get(key))) found.add(row);
		}
		return found;
	}

	private static Set<String> values(List<Map<String, String>> rows, String key) {
		Set<String> found = new HashSet<>();
		for (Map<String, String> row : rows) found.add(row.get(key));
		return found;
	}

	/** A list reply: a diffgram holding one element per record, its fields as children. */
	private static String list(String record, List<Map<String, String>> rows, String... fields) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><DataSet xmlns=\"http://tempuri.org/\">"
				+ "<diffgr:diffgram xmlns:diffgr=\"urn:schemas-microsoft-com:xml-diffgram-v1\"><NewDataSet xmlns=\"\">");
		for (Map<String, String> row : rows) {
			xml.append('<').append(record).append('>');
			for (String field : fields) {
				xml.append('<').append(field).append('>').append(escape(row.getOrDefault(field, ""))).append("</").append(field).append('>');
			}
			xml.append("</").append(record).append('>');
		}
		return xml.append("</NewDataSet></diffgr:diffgram></DataSet>").toString();
	}

	/** A single reply: one string element, or none when nothing was done. */
	private static String string(String result) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ (result == null ? "<ArrayOfString xmlns=\"http://tempuri.org/\" />" : "<string xmlns=\"http://tempuri.org/\">" + escape(result) + "</string>");
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new LinkedHashMap<>();
		for (String pair : (raw == null ? "" : raw).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return q;
	}

	public static void main(String[] args) throws Exception {
		String customerpage = args.length > 0 ? args[0] : "http://127.0.0.1:18089/customer";
		new CustomerService(customerpage, new File("stubs/server/customer-data.xml"));
		System.out.println("Customer web service stand-in at " + customerpage + "/ : sms_certification, searchsetting, searchcustomer,"
				+ " moncustsearch, moncuststatesearch, remoterequest, registrationidupdate, yongcustsearch, yongchargesearch,"
				+ " yongtaxsearch, customer_asnewinput, noticesearch, monsinhosearch");
	}
}
