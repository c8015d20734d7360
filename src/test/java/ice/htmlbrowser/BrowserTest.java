package ice.htmlbrowser;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.*;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.*;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.*;
import java.util.List;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

/** The standalone browser (Browser.main) against a loopback HTTP server, and the mail view's path. */
class BrowserTest {
    static HttpServer server;
    static String base;
    static Browser bb;
    static final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    static final Map<String, String> pages = Map.of(
        "/index.html", "<HTML><HEAD><TITLE>Home</TITLE></HEAD><BODY><H1>Hello</H1>Some text "
            + "<A HREF=\"second.html\">next</A><TABLE BORDER=1><TR><TD>cellA</TD><TD>cellB</TD></TR>"
            + "</TABLE><IMG SRC=\"pic.gif\"></BODY></HTML>",
        "/second.html", "<TITLE>Second</TITLE>Second page",
        "/form.html", "<FORM ACTION=\"/echo\" METHOD=GET><INPUT NAME=user VALUE=bob>"
            + "<INPUT TYPE=HIDDEN NAME=h VALUE=\"x y\"><INPUT TYPE=SUBMIT VALUE=Get></FORM>"
            + "<FORM ACTION=\"/echo\" METHOD=POST><INPUT NAME=q VALUE=\"hello world\">"
            + "<INPUT TYPE=SUBMIT VALUE=Post></FORM>",
        "/frames.html", "<FRAMESET COLS=\"50%,50%\"><FRAME SRC=\"index.html\" NAME=a>"
            + "<FRAME SRC=\"second.html\" NAME=b></FRAMESET>");

    @BeforeAll
    static void start() throws Exception {
        ByteArrayOutputStream gif = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "gif", gif);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String p = ex.getRequestURI().getPath(), body = new String(ex.getRequestBody().readAllBytes());
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            requests.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + body + " "
                + ex.getRequestHeaders().getFirst("Content-type") + " " + auth);
            if (p.equals("/pic.gif")) send(ex, 200, "image/gif", gif.toByteArray());
            else if (p.equals("/echo")) send(ex, 200, null, "<TITLE>Echo</TITLE>Thanks".getBytes());
            else if (p.equals("/broken")) send(ex, 500, null, "oops".getBytes());
            else if (p.equals("/secret") && !"Basic YWxpY2U6cHc=".equals(auth)) {
                ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"test\"");
                send(ex, 401, null, "denied".getBytes());
            } else if (p.equals("/secret")) send(ex, 200, null, "Welcome alice".getBytes());
            else if (pages.containsKey(p)) send(ex, 200, null, pages.get(p).getBytes());
            else send(ex, 404, null, "none".getBytes());
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        Browser.main(new String[] {base + "index.html"});
        waitFor(() -> Arrays.stream(Frame.getFrames()).anyMatch(f -> f instanceof BrowserDemo && f.isShowing()));
        Frame demo = Arrays.stream(Frame.getFrames()).filter(f -> f instanceof BrowserDemo).findFirst().get();
        bb = (Browser) Arrays.stream(demo.getComponents()).filter(c -> c instanceof Browser).findFirst().get();
        waitFor(() -> words(bb).contains("cellB"));
    }

    @AfterAll
    static void stop() {
        for (Window w : Window.getWindows()) w.dispose();
        server.stop(0);
    }

    // Pages go out as "text/html; charset=..." as most servers send them.
    static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type != null ? type : "text/html; charset=ISO-8859-1");
        ex.sendResponseHeaders(code, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    static void waitFor(BooleanSupplier ok) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!ok.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(20);
        }
    }

    static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) { throw new AssertionError(e); }
    }

    /** All boxes shown under c: every DocContainer (frames too), table cells included. */
    static List<Box> boxes(Container c) {
        List<Box> out = new ArrayList<>();
        for (Component k : c.getComponents()) {
            if (k instanceof DocContainer) walk((Box) field(k, "boxListHead"), out);
            if (k instanceof Container) out.addAll(boxes((Container) k));
        }
        return out;
    }

    static void walk(Box b, List<Box> out) {
        for (; b != null; b = b.getNext()) {
            out.add(b);
            if (b instanceof BoxTable)
                for (Object ci : (Vector<?>) field(b, "CellInfos")) walk((Box) field(((CellInfo) ci).cell, "boxListHead"), out);
        }
    }

    static List<String> words(Container c) {
        List<String> w = new ArrayList<>();
        for (Box b : boxes(c)) if (b instanceof BoxWord) for (String s : ((BoxWord) b).getText().split("\\s+")) if (!s.isEmpty()) w.add(s);
        return w;
    }

    static void open(String page, String word) throws Exception {
        bb.gotoLocation(base + page);
        waitFor(() -> words(bb).contains(word));
    }

    static <T extends Component> T find(Container c, Class<T> type, String label) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k) && (label == null || (k instanceof Button && label.equals(((Button) k).getLabel())))) return type.cast(k);
            if (k instanceof Container) { T t = find((Container) k, type, label); if (t != null) return t; }
        }
        return null;
    }

    @Test
    void loadsPageWithTextTableAndImage() throws Exception {
        open("index.html", "cellB");
        assertTrue(words(bb).containsAll(List.of("Hello", "Some", "text", "next", "cellA", "cellB")));
        assertTrue(boxes(bb).stream().anyMatch(b -> b instanceof BoxTable));
        BoxImage img = (BoxImage) boxes(bb).stream().filter(b -> b instanceof BoxImage).findFirst().get();
        waitFor(() -> img.width == 60 && img.height == 40);
        assertTrue(bb.getFrame().getTitle().contains("Home"));
    }

    @Test
    void followsLinkOnLeftButtonOnly_thenBackAndForward() throws Exception {
        open("index.html", "next");
        Box link = boxes(bb).stream().filter(b -> b instanceof BoxWord && ((BoxWord) b).getText().contains("next")).findFirst().get();
        DocContainer dc = find(bb.getCurrentDocument(), DocContainer.class, null);
        BoxImage img = (BoxImage) boxes(bb).stream().filter(b -> b instanceof BoxImage).findFirst().get();
        waitFor(() -> img.width == 60 && ((VisDocument) field(dc, "vis_doc")).mouseClicked(link.location().x + 3, link.location().y + 3) == link);
        // A right-click on a link is left to the host's popup and does not navigate.
        release(dc, link.location(), MouseEvent.BUTTON3);
        assertEquals(base + "index.html", bb.getCurrentLocation());
        waitFor(() -> release(dc, link.location(), MouseEvent.BUTTON1).endsWith("second.html"));
        waitFor(() -> words(bb).contains("Second"));
        bb.goBack();
        waitFor(() -> words(bb).contains("cellA"));
        assertEquals(base + "index.html", bb.getCurrentLocation());
        bb.goForward();
        waitFor(() -> words(bb).contains("Second"));
    }

    static String release(Component c, Point p, int button) {
        try {
            EventQueue.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED,
                System.currentTimeMillis(), 0, p.x + 3, p.y + 3, 1, false, button)));
        } catch (Exception e) { throw new AssertionError(e); }
        return bb.getCurrentLocation();
    }

    /** form.html fully built before a test leaves it: leaving a page stops its loader. */
    static boolean formShown() {
        return bb.getCurrentDocument().isParsingDone() && find(bb, Button.class, "Get") != null
            && find(bb, Button.class, "Post") != null;
    }

    @Test
    void submitsGetAndPostForms() throws Exception {
        for (String[] c : new String[][] {{"Get", "GET /echo?user=al+ice&h=x+y "},
                                          {"Post", "POST /echo q=hello+world application/x-www-form-urlencoded"}}) {
            bb.gotoLocation(base + "form.html");
            waitFor(BrowserTest::formShown);
            if (c[0].equals("Get")) find(bb.getCurrentDocument(), TextField.class, null).setText("al ice");
            Button b = find(bb, Button.class, c[0]);
            requests.clear();
            EventQueue.invokeAndWait(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, c[0])));
            waitFor(() -> words(bb).contains("Thanks"));
            assertTrue(requests.get(0).startsWith(c[1]), requests.get(0));
        }
    }

    @Test
    void showsFrameset() throws Exception {
        bb.gotoLocation(base + "frames.html");
        waitFor(() -> words(bb).containsAll(List.of("cellA", "Second")));
        assertEquals(2, boxes(bb.getCurrentDocument()).stream().map(b -> b.doc).distinct().count());
    }

    @Test
    void asksForLoginOn401AndSendsBasicHeader() throws Exception {
        requests.clear();
        bb.gotoLocation(base + "secret");
        waitFor(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof AuthDialog && w.isShowing())
            && inModalLoop());
        AuthDialog d = (AuthDialog) Arrays.stream(Window.getWindows()).filter(w -> w instanceof AuthDialog && w.isShowing()).findFirst().get();
        AuthDialogPanel p = find(d, AuthDialogPanel.class, null);
        EventQueue.invokeAndWait(() -> { p.name.setText("alice"); p.passwd.setText("pw"); d.okSelected(); });
        waitFor(() -> words(bb).contains("alice"));
        assertTrue(requests.stream().anyMatch(r -> r.endsWith("Basic YWxpY2U6cHc=")));
    }

    /** The loader's show() of the modal AuthDialog waits in its loop: a dispose before that is lost by AWT. */
    static boolean inModalLoop() {
        return Thread.getAllStackTraces().entrySet().stream().anyMatch(t -> t.getKey().getState() == Thread.State.WAITING
            && Arrays.stream(t.getValue()).anyMatch(f -> f.getClassName().equals("java.awt.WaitDispatchSupport"))
            && Arrays.stream(t.getValue()).anyMatch(f -> f.getClassName().equals(AuthDialog.class.getName())));
    }

    @Test
    void serverErrorGivesErrorPage() throws Exception {
        bb.gotoLocation(base + "broken");
        waitFor(() -> words(bb).contains("Cannot"));
    }

    @Test
    void printingKeepsPageLaidOut_andSavedDocumentLoadsBack() throws Exception {
        bb.gotoLocation(base + "form.html");
        waitFor(BrowserTest::formShown);
        BufferedImage page = new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB);
        bb.printDoc(new PrintJob() {
            public Graphics getGraphics() { return page.getGraphics(); }
            public Dimension getPageDimension() { return new Dimension(600, 800); }
            public int getPageResolution() { return 72; }
            public boolean lastPageFirst() { return false; }
            public void end() { }
        });
        assertSame(bb.getCurrentDocument(), ((BorderLayout) bb.getLayout()).getLayoutComponent(BorderLayout.CENTER));

        open("index.html", "cellB");
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        try (ObjectOutputStream o = new ObjectOutputStream(saved)) { o.writeObject(bb.getCurrentDocument()); }
        Document back = (Document) new ObjectInputStream(new ByteArrayInputStream(saved.toByteArray())).readObject();
        assertEquals(words(bb.getCurrentDocument()), words(back));
    }

    /** A control-less pane shown in f with a new document, as the mail view uses it. */
    private static Browser mailPane(Frame f) {
        Browser pane = new Browser();
        pane.setVisibleControl(false);
        f.add(pane);
        f.setSize(500, 400);
        f.setVisible(true);
        pane.newDocument();
        return pane;
    }

    /** A NUL character in a mail body ends up inside a word instead of stopping the parser. */
    @Test
    void nulCharacterInTextDoesNotStopParsing() throws Exception {
        Frame f = new Frame();
        Browser pane = mailPane(f);
        pane.parseHTMLString("<HTML><BODY>one two\u0000three four</BODY></HTML>");
        pane.refresh();
        Document doc = pane.getCurrentDocument();
        waitFor(() -> doc.isParsingDone() && words(doc).contains("four"));
        f.dispose();
    }

    /** The mail view's path: newDocument, parseHTMLString, refresh, on the same pane mail after mail. */
    @Test
    void mailHtmlLaysOutEachWordOnce(@TempDir Path dir) throws Exception {
        File pin = dir.resolve("pin.gif").toFile();
        ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "gif", pin);
        Frame f = new Frame();
        Browser pane = mailPane(f);
        for (int mail = 0; mail < 4; mail++) {
            List<String> expected = new ArrayList<>();
            StringBuilder html = new StringBuilder("<HTML><BODY><FONT SIZE=3><IMG SRC=\"" + pin.toURI()
                + "\" ALIGN=RIGHT><PRE>");
            for (int i = 0; i < 60; i++) {
                expected.add("m" + mail + "w" + i);
                html.append("m" + mail + "w" + i + (i == 9 ? "</PRE>" : " "));
            }
            pane.parseHTMLString("");   // as NoteWinVBrowser clears the pane first
            pane.parseHTMLString(html.append("</FONT></BODY></HTML>").toString());
            pane.refresh();
            Document doc = pane.getCurrentDocument();
            waitFor(() -> doc.isParsingDone() && words(doc).contains(expected.get(59)));
            assertEquals(expected, words(doc));
            assertTrue(boxes(doc).stream().anyMatch(b -> b instanceof BoxImage));
        }
        f.dispose();
    }
}
