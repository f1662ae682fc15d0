/*
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on localhost that
 * answers POST /AppServer/service.call by its "cmd" field, computing each answer from the state
 * that Store loads from stubs/server/seed.txt. The app reaches it with the server alias
 * "~localhost:PORT". It also stands in for the demonstration server (alias "demo"), whose host the
 * app reaches over https: the JVM's proxy settings point that host here, and the server answers
 * the proxy's CONNECT with its https side. It never asks the app to update itself, and it grants
 * the sales funnel neither subscription nor trial (it sends no funnel parameter).
 * Another company's stand-in may run beside it (serveBeside): a user whom both seeds hold, by
 * login, works on both servers.
 * Start alone: see the README ("The stand-in backend").
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class StandInServer {

    public static final String PATH = "/AppServer/service.call";
    /** The host of a server alias without "~", as the app names it. */
    public static final String ALIAS_HOST = ".service-host.example";
    private static final int QUOTATION = 101, AWAITING = 102, APPROVED = 103;
    private static final int MANAGER_ROLE = 3;

    public final Store store;
    private final HttpServer http;
    private final HttpsServer https;
    private final ServerSocket listener;
    public final ReceitaSite receita;
    /**
     * The aliases of the other companies' stand-ins served beside this one, with the logins that
     * their seeds hold: read once, so that no command waits on another stand-in's state.
     */
    private final Map<String, List<String>> beside = new LinkedHashMap<>();

    public StandInServer(Store store, int port, Path keyStore) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        http.createContext(PATH, this::handle);
        PublicServices.register(http, store);
        receita = ReceitaSite.register(http, store);
        http.createContext(ProductImages.PATH, ProductImages::serve);
        http.createContext(ProductImages.LOGO, ProductImages::logo);
        // a request that never ends holds only its own thread
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        https = MobileApi.start(store, keyStore);
        https.createContext(PATH, this::handle);
        https.createContext(ProductImages.LOGO, ProductImages::logo);
        // the app's crash log address, reached over https through the JVM's proxy: kept in [postlog]
        https.createContext("/postlog.pl", exchange -> {
            Map<String, String> log = form(String.valueOf(exchange.getRequestURI().getRawQuery()));
            store.table("postlog").add(log);
            byte[] ok = "OK".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, ok.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(ok);
            }
        });
        // the app speaks http to the backend and https to its notifications API on the same port:
        // each connection goes to one or the other by its first byte (22 opens a TLS handshake);
        // a proxy's CONNECT, for the demo's host and the crash log's, is tunnelled to the https side
        listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::accept, "stand-in port");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private void accept() {
        while (!listener.isClosed()) {
            try {
                Socket client = listener.accept();
                Thread t = new Thread(() -> route(client), "stand-in connection");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void route(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            int first = in.read();
            if (first < 0) {
                return;
            }
            boolean tunnel = first == 'C';
            if (tunnel) {
                // the CONNECT's head, up to its blank line, is answered here
                int last4 = 0;
                while (last4 != 0x0d0a0d0a) {
                    int b = in.read();
                    if (b < 0) {
                        return;
                    }
                    last4 = (last4 << 8) | b;
                }
                c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            }
            int target = (first == 22 || tunnel ? https : http).getAddress().getPort();
            try (Socket s = new Socket(InetAddress.getLoopbackAddress(), target)) {
                if (!tunnel) {
                    s.getOutputStream().write(first);
                }
                Thread back = new Thread(() -> pipe(s, c), "stand-in reply");
                back.setDaemon(true);
                back.start();
                pipe(c, s);
                back.join();
            }
        } catch (IOException | InterruptedException e) {
            // the connection ended
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // either side closed
        }
    }

    /** Starts on the port (0: a free one) with the seed's state and the key store beside it. */
    public static StandInServer start(Path seed, int port) throws IOException {
        return new StandInServer(Store.load(seed), port, seed.resolveSibling("standin.p12"));
    }

    /** Arguments: port and seed, then optionally a second company's port and seed, served beside it. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path seed = Paths.get(args.length > 1 ? args[1] : "stubs/server/seed.txt");
        StandInServer server = start(seed, port);
        System.out.println("Stand-in backend: server alias ~localhost:" + server.port());
        if (args.length > 3) {
            StandInServer second = start(Paths.get(args[3]), Integer.parseInt(args[2]));
            server.serveBeside(second);
            System.out.println("Second company: server alias " + second.alias());
        }
    }

    /** Serves the other company's stand-in beside this one, each knowing the other's alias. */
    public void serveBeside(StandInServer other) {
        beside.put(other.alias(), other.logins());
        other.beside.put(alias(), logins());
    }

    private List<String> logins() {
        List<String> logins = new ArrayList<>();
        store.table("user").forEach(u -> logins.add(u.get("login")));
        return logins;
    }

    /** The aliases of the stand-ins beside this one whose seed holds the login. */
    private List<String> otherServers(String login) {
        List<String> aliases = new ArrayList<>();
        beside.forEach((alias, logins) -> {
            if (logins.contains(login)) {
                aliases.add(alias);
            }
        });
        return aliases;
    }

    public int port() {
        return listener.getLocalPort();
    }

    public String alias() {
        return "~localhost:" + port();
    }

    public void stop() {
        try {
            listener.close();
        } catch (IOException e) {
            // already closed
        }
        http.stop(0);
        https.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer = "Erro msg=Use POST";
        } else {
            Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            form.put("host", exchange.getRequestHeaders().getFirst("Host"));
            answer = call(form);
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** Runs the command named by the "cmd" field: the method of that name. */
    public String call(Map<String, String> form) {
        String cmd = String.valueOf(form.get("cmd"));
        Method method;
        try {
            method = getClass().getMethod(cmd, Map.class);
        } catch (NoSuchMethodException e) {
            return "Erro msg=Comando desconhecido: " + cmd;
        }
        // one command at a time changes the state, which readers see whole (Store locks on itself)
        try {
            synchronized (store) {
                return (String) method.invoke(this, form);
            }
        } catch (InvocationTargetException e) {
            e.getCause().printStackTrace();
            return "Erro msg=" + e.getCause();
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- logon and sync ----

    public String authenticationService(Map<String, String> form) {
        Map<String, String> user = store.find("user", "login", form.get("login"));
        if (user == null || !user.get("password").equals(form.get("password"))) {
            return "Erro msg=Usuário ou senha incorretos";
        }
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("session", Map.of("id", UUID.randomUUID().toString()));
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("id", Integer.valueOf(user.get("id")));
        u.put("name", user.get("name"));
        u.put("email", user.get("login"));
        u.put("phone", user.get("phone"));
        u.put("roleId", Integer.valueOf(user.get("roleId")));
        json.put("user", u);
        String host = form.get("host");
        String alias = host.endsWith(ALIAS_HOST) ? host.substring(0, host.length() - ALIAS_HOST.length()) : "~" + host;
        json.put("server", alias);
        // all of the user's servers, this one first, when another one holds the user too
        List<String> servers = otherServers(user.get("login"));
        if (!servers.isEmpty()) {
            servers.add(0, alias);
            json.put("secondaryServers", String.join("#", servers));
        }
        List<Map<String, String>> params = new ArrayList<>();
        for (Map<String, String> p : store.table("parameter")) {
            params.add(Map.of("id", p.get("id"), "value", p.get("value")));
        }
        json.put("params", params);
        return "OK " + new Gson().toJson(json);
    }

    public String databaseService(Map<String, String> form) {
        Map<String, String> user = user(form);
        List<Map<String, String>> clients = clients(user);
        List<String> clientIds = new ArrayList<>();
        clients.forEach(c -> clientIds.add(c.get("id")));
        List<Map<String, String>> orders = store.where("order", o -> clientIds.contains(o.get("clientId")) && sees(user, o));
        List<String> orderIds = new ArrayList<>();
        orders.forEach(o -> orderIds.add(o.get("id")));
        String[] segments = {
                Rows.rows(map(clients, this::client), Rows.CLIENT),
                Rows.rows(map(store.table("product"), p -> withImages(product(p), form.get("host"))), Rows.PRODUCT),
                Rows.rows(store.where("contact", c -> clientIds.contains(c.get("clientId"))), Rows.CONTACT),
                Rows.rows(store.table("paymentTerm"), "id,name,discount:0,minValue:0"),
                Rows.rows(store.table("paymentForm"), "id,*name,minValue:0"),
                Rows.rows(store.table("reason"), "id,*name,active:true"),
                Rows.rows(map(orders, this::order), Rows.ORDER),
                Rows.rows(map(store.where("visit", v -> clientIds.contains(v.get("clientId")) && sees(user, v)), this::visit), Rows.VISIT),
                Rows.rows(indicators(user), Rows.INDICATOR),
                Rows.rows(map(store.where("scheduledVisit", v -> clientIds.contains(v.get("clientId")) && sees(user, v)), this::scheduledVisit), Rows.SCHEDULED_VISIT),
                Rows.rows(map(store.where("orderItem", i -> orderIds.contains(i.get("orderId"))), this::orderItem), Rows.ORDER_ITEM),
                Rows.rows(store.table("campaign"), "id,*name,*description,*rules,*pricingTableIds,discountsSalesmanBalanceFlex:false"),
                Rows.rows(store.table("stockGrid"), "id,*name"),
                Rows.rows(store.table("stockGridValue"), "id,stockGridId,*value"),
                Rows.rows(store.table("stock"), "productId,grid1ValueId:-1,grid2ValueId:-1,quantity"),
                Rows.rows(store.where("orderItemGrid", g -> orderIds.contains(g.get("orderId"))), Rows.ORDER_ITEM_GRID),
                Rows.rows(store.table("pricingTable"), "id,*name,*description,discount:0,maxDiscount:0,userId:-,enabled:1,defaultAtCustomerCreation:0"),
                Rows.rows(store.table("pricing"), "productId,pricingTableId,value"),
                Rows.rows(store.table("pricingTablePaymentForms"), "pricingTableId,paymentFormsId"),
                Rows.rows(store.table("pricingTablePaymentTerms"), "pricingTableId,paymentTermsId"),
                Rows.rows(store.table("pipelineStage"), "id,name,probability:0"),
                Rows.rows(map(salesmen(user), this::salesman), Rows.SALESMAN),
                "",
                Rows.rows(store.table("progressiveDiscount"), "id,productId:-,productCategoryId:-,*pricingTableIds,min,discountPercentage,unit:-,scope:-"),
                Rows.rows(store.table("category"), "id,*name,parentId:-"),
                Rows.rows(store.table("productCategory"), "productId,categoryId"),
                Rows.rows(store.table("office"), "id,*federalId,*name,*corporateName,*email,*phone,*phone2,*ie,*ieSubst,*im,"
                        + "*street,*number,*complement,*district,*city,*state,*country,*zip,*logo,lat:0,lng:0"),
                Rows.rows(otherServers(user.get("login")).stream().map(a -> Map.of("alias", a)).collect(java.util.stream.Collectors.toList()), "*alias"),
                Rows.rows(store.where("invoice", i -> orderIds.contains(i.get("salesOrderId"))), "id,salesOrderId,*code,*date,value,*situation,*trackingCode"),
                "", "",
                Rows.rows(store.table("extraMetadata"), "id,entity,*name,*label,*description,type,*options,max:-,min:-,required:false"),
                Rows.rows(store.table("carrier"), "id,federalId,*name,*corporateName,*phones"),
                "", "",
                Rows.rows(clientProducts(clientIds), Rows.CLIENT_PRODUCTS),
                "",
                Rows.rows(store.table("salesOrderType"), "id,*name,recommended:0,updateSalesmanBalanceFlex:0,updateProductStock:1,active:1"),
                "",
                Rows.rows(store.table("customerCategory"), "id,*name,description:-,enabled:true,pricingTableId:-,exceptionId:-"),
        };
        return "OK  " + form.get("serverAlias") + "__ " + String.join("\t", segments);
    }

    // ---- clients and contacts ----

    /** Form fields of clientService (each encoded twice by the app) and the client columns they fill. */
    private static final String[][] CLIENT_FIELDS = {
            {"clientStatus", "statusId"}, {"clientName", "name"}, {"corporateName", "corporateName"},
            {"clientCnpjCpf", "cnpj"}, {"clientAddress", "street"}, {"clientAddressNumber", "number"},
            {"clientAddressComplement", "complement"}, {"clientAddressDistrict", "district"}, {"clientCity", "city"},
            {"clientZip", "zip"}, {"clientState", "state"}, {"clientCountry", "country"},
            {"clientShippingAddressStreet", "shipStreet"}, {"clientShippingAddressNumber", "shipNumber"},
            {"clientShippingAddressComplement", "shipComplement"}, {"clientShippingAddressDistrict", "shipDistrict"},
            {"clientShippingCity", "shipCity"}, {"clientShippingZip", "shipZip"}, {"clientShippingState", "shipState"},
            {"clientShippingCountry", "shipCountry"}, {"clientPhone", "phone"}, {"clientEmail", "email"},
            {"clientObs", "notes"}, {"inscricaoEstadual", "ie"}, {"latitude", "lat"}, {"longitude", "lng"},
            {"pricingTableId", "pricingTableId"}, {"customerCategoryId", "categoryId"}};

    private static String decoded(Map<String, String> form, String field) {
        String value = form.get(field);
        value = value == null ? null : URLDecoder.decode(value, StandardCharsets.UTF_8).trim();
        return value == null || value.isEmpty() || value.equals("null") ? null : value;
    }

    public String checkRepeatedClientService(Map<String, String> form) {
        String id = decoded(form, "clientId");
        String[][] checks = {{"clientCnpjCpf", "cnpj", "CNPJ/CPF"}, {"clientName", "name", "nome"},
                {"clientPhone", "phone", "telefone"}, {"clientEmail", "email", "e-mail"}};
        for (String[] check : checks) {
            String value = decoded(form, check[0]);
            if (value == null) {
                continue;
            }
            // a federal id is the same with or without its mask
            boolean digits = check[1].equals("cnpj");
            for (Map<String, String> c : store.table("client")) {
                String other = c.get(check[1]);
                if (!c.get("id").equals(id) && other != null && (digits ? value.replaceAll("\\D", "").equals(other.replaceAll("\\D", ""))
                        : value.equalsIgnoreCase(other))) {
                    return "Já existe cliente com o mesmo " + check[2] + ": " + c.get("name");
                }
            }
        }
        return "OK ";
    }

    public String clientService(Map<String, String> form) {
        Map<String, String> user = user(form);
        String id = decoded(form, "clientId");
        Map<String, String> client = id == null ? null : store.find("client", "id", id);
        if (client == null) {
            client = new HashMap<>();
            client.put("salesmanId", user.get("id"));
            client.put("code", "C" + store.nextId("client"));
            store.insert("client", client);
        }
        for (String[] field : CLIENT_FIELDS) {
            String value = decoded(form, field[0]);
            if (value != null) {
                client.put(field[1], value);
            } else {
                client.remove(field[1]);
            }
        }
        Map<String, String> contact = store.find("contact", "id", decoded(form, "contactId"));
        if (contact == null) {
            contact = store.insert("contact", new HashMap<>());
        }
        contact.put("clientId", client.get("id"));
        contact.put("name", decoded(form, "contactName"));
        contact.put("title", decoded(form, "contactFunction"));
        contact.put("phone", decoded(form, "contactPhone"));
        contact.put("email", decoded(form, "contactEmail"));
        contact.values().removeIf(java.util.Objects::isNull);
        return "OK " + Rows.row(client(client), Rows.CLIENT) + "\t" + Rows.row(contact, Rows.CONTACT);
    }

    public String changeClientStatusService(Map<String, String> form) {
        store.find("client", "id", form.get("clientId")).put("statusId", form.get("clientStatusId"));
        return "OK ";
    }

    public String changePipelineStageService(Map<String, String> form) {
        store.find("client", "id", form.get("customerId")).put("pipelineStageId", form.get("pipelineStageId"));
        return "OK ";
    }

    /** The client's receivables, a JSON array with no "OK " prefix. */
    public String getReceivablesService(Map<String, String> form) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, String> r : store.where("receivable", "clientId", form.get("clientId"))) {
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("id", Integer.valueOf(r.get("id")));
            json.put("customer_id", Integer.valueOf(r.get("clientId")));
            json.put("document", r.get("document"));
            json.put("raw_value", Rows.number(r.get("value")));
            json.put("paid_value", Rows.number(r.get("paidValue")));
            json.put("issue_date", Rows.isoDay(r.get("issueDate")));
            json.put("expiration_date", Rows.isoDay(r.get("expirationDate")));
            if (r.get("salesOrderId") != null) {
                json.put("sales_order_id", Integer.valueOf(r.get("salesOrderId")));
            }
            result.add(json);
        }
        return new Gson().toJson(result);
    }

    public String addContactService(Map<String, String> form) {
        Map<String, String> contact = new HashMap<>();
        contactFields(form, contact);
        return "OK " + store.insert("contact", contact).get("id");
    }

    public String changeContactService(Map<String, String> form) {
        Map<String, String> contact = store.find("contact", "id", form.get("id"));
        if (contact == null) {
            return "Erro msg=Contato não encontrado";
        }
        contactFields(form, contact);
        return "OK ";
    }

    private static void contactFields(Map<String, String> form, Map<String, String> contact) {
        contact.put("clientId", form.get("client_id"));
        for (String field : new String[]{"name", "title", "phone", "email", "birthday"}) {
            if (form.get(field) != null && !form.get(field).isEmpty()) {
                contact.put(field, form.get(field));
            } else {
                contact.remove(field);
            }
        }
    }

    public String removeContactService(Map<String, String> form) {
        store.table("contact").removeIf(c -> c.get("id").equals(form.get("contactId")));
        return "OK ";
    }

    public String clientLastVisitsService(Map<String, String> form) {
        return "OK " + Rows.rows(map(store.where("visit", "clientId", form.get("clientId")), this::visit), Rows.VISIT);
    }

    // ---- orders ----

    /**
     * Stores an order sent by the app (a new one, or an edit of one not yet approved) with its
     * items, and answers its id, number, statuses by name and one new id per item, in order.
     */
    public String registerOrderService(Map<String, String> form) {
        Map<String, String> user = user(form);
        Map<String, String> order = null;
        int orderId = (int) Rows.number(form.get("orderId"));
        if (orderId > 0) {
            order = store.find("order", "id", orderId);
            if (order == null) {
                return "Erro msg=Pedido " + orderId + " não encontrado";
            }
            int status = Integer.parseInt(order.get("approvalStatusId"));
            if (status != QUOTATION && status != AWAITING) {
                return "Erro invalidState " + orderReply(order);
            }
        }
        boolean quotation = "true".equals(form.get("isQuotation"));
        if (order == null) {
            order = new HashMap<>();
            order.put("salesmanId", user.get("id"));
            order.put("number", String.valueOf(1000 + store.nextId("order")));
            order.put("date", Rows.dayAndTime(new Date()));
            order.put("shippingStatusId", "201");
            order.put("billingStatusId", "301");
            store.insert("order", order);
        }
        // an edit first gives back what the order as it was took from stock
        if (orderId > 0) {
            moveStock(order.get("id"), +1);
        }
        order.put("approvalStatusId", String.valueOf(quotation ? QUOTATION : asOrder()));
        for (String field : new String[]{"clientId", "contactId", "payTermsId", "payFormsId", "pricingTableId", "valueDiscount",
                "percentDiscount", "percentDiscount0", "freightValue", "freightType", "freightCarrierId", "freightCarrierName", "freightCarrierFederalId", "freightEta"}) {
            if (form.get(field) != null && !form.get(field).equals("null")) {
                order.put(field, form.get(field));
            }
        }
        order.put("notes", decoded(form, "notes"));
        // the company's extra fields, a JSON object
        order.put("extras", decoded(form, "extras"));
        order.values().removeIf(java.util.Objects::isNull);
        String id = order.get("id");
        store.table("orderItem").removeIf(i -> id.equals(i.get("orderId")));
        store.table("orderItemGrid").removeIf(g -> id.equals(g.get("orderId")));
        for (int n = 0; form.containsKey("item" + n); n++) {
            String[] f = form.get("item" + n).split("\\|", -1);
            Map<String, String> item = new HashMap<>();
            item.put("orderId", id);
            item.put("productId", f[0]);
            item.put("quantity", f[1]);
            item.put("priceWithoutDiscount", f[2]);
            item.put("price", f[3]);
            String notes = f[4].isEmpty() ? null : URLDecoder.decode(f[4], StandardCharsets.UTF_8);
            if (notes != null) {
                item.put("notes", notes);
            }
            store.insert("orderItem", item);
            // after the item's 20 fields come its grids, three fields each
            for (int g = 20; g + 2 < f.length; g += 3) {
                Map<String, String> grid = new HashMap<>();
                grid.put("orderId", id);
                grid.put("orderItemId", item.get("id"));
                grid.put("grid1ValueId", f[g]);
                grid.put("grid2ValueId", f[g + 1]);
                grid.put("quantity", String.valueOf((int) Rows.number(f[g + 2])));
                store.table("orderItemGrid").add(grid);
            }
        }
        moveStock(id, -1);
        return "OK " + orderReply(order);
    }

    /**
     * Takes an order's items out of stock (sign -1) or puts them back (+1), when the company's
     * parameter says orders update stock; quotations and cancelled orders hold none.
     */
    private void moveStock(String orderId, int sign) {
        Map<String, String> order = store.find("order", "id", orderId);
        int status = Integer.parseInt(order.get("approvalStatusId"));
        if (!parameterOn("ORDER_UPDATE_STOCK_AFTER_ORDER_CREATION") || (status != AWAITING && status != APPROVED)) {
            return;
        }
        for (Map<String, String> item : store.where("orderItem", "orderId", orderId)) {
            List<Map<String, String>> grids = store.where("orderItemGrid", "orderItemId", item.get("id"));
            if (grids.isEmpty()) {
                addStock(item.get("productId"), "-1", "-1", sign * Rows.number(item.get("quantity")));
            }
            for (Map<String, String> g : grids) {
                addStock(item.get("productId"), g.get("grid1ValueId"), g.get("grid2ValueId"), sign * Rows.number(g.get("quantity")));
            }
        }
    }

    private void addStock(String productId, String grid1, String grid2, double quantity) {
        store.where("stock", r -> r.get("productId").equals(productId) && grid1.equals(r.getOrDefault("grid1ValueId", "-1"))
                && grid2.equals(r.getOrDefault("grid2ValueId", "-1")))
                .forEach(r -> r.put("quantity", String.valueOf((int) (Rows.number(r.get("quantity")) + quantity))));
    }

    private String orderReply(Map<String, String> order) {
        StringBuilder reply = new StringBuilder(order.get("id")).append('|').append(order.get("number"))
                .append('|').append(statusName(order.get("approvalStatusId")))
                .append('|').append(statusName(order.get("shippingStatusId")))
                .append('|').append(statusName(order.get("billingStatusId")));
        store.where("orderItem", "orderId", order.get("id")).forEach(i -> reply.append('|').append(i.get("id")));
        return reply.toString();
    }

    /** The current stock grids, their values and the stock of each product and grid pair. */
    public String getProductStocksService(Map<String, String> form) {
        return "OK " + Rows.rows(store.table("stockGrid"), "id,*name") + "\t"
                + Rows.rows(store.table("stockGridValue"), "id,stockGridId,*value") + "\t"
                + Rows.rows(store.table("stock"), "productId,grid1ValueId:-1,grid2ValueId:-1,quantity");
    }

    /**
     * Each carrier's price and time for the items between the two postal codes: its base value,
     * a value per kilogram and a share of the goods' value; a day more for each postal region apart.
     */
    public String freightService(Map<String, String> form) {
        double weight = 0, value = 0;
        for (Map<?, ?> item : new Gson().fromJson(form.get("items"), Map[].class)) {
            double quantity = ((Number) item.get("quantity")).doubleValue();
            weight += quantity * (item.get("weight") == null ? 0 : ((Number) item.get("weight")).doubleValue());
            value += quantity * (item.get("price") == null ? 0 : ((Number) item.get("price")).doubleValue());
        }
        String origin = String.valueOf(form.get("originZip")), destiny = String.valueOf(form.get("destinyZip"));
        int regions = origin.isEmpty() || destiny.isEmpty() ? 3 : Math.abs(origin.charAt(0) - destiny.charAt(0));
        List<Map<String, Object>> freights = new ArrayList<>();
        for (Map<String, String> carrier : store.table("carrier")) {
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("carrierId", Integer.valueOf(carrier.get("id")));
            f.put("carrierName", carrier.get("name"));
            f.put("carrierFederalId", carrier.get("federalId"));
            f.put("carrierPhone", carrier.get("phones"));
            f.put("freightType", "CIF");
            f.put("pickup", false);
            f.put("freightValue", Math.round((Rows.number(carrier.get("baseValue")) + weight * Rows.number(carrier.get("perKg"))
                    + value * Rows.number(carrier.get("valueShare"))) * 100) / 100.0);
            f.put("freightEta", (int) Rows.number(carrier.get("days")) + regions);
            freights.add(f);
        }
        return "OK " + new Gson().toJson(freights);
    }

    /** A client's orders and quotations, with their items and grids. */
    public String clientLastOrdersService(Map<String, String> form) {
        List<Map<String, String>> orders = store.where("order", "clientId", form.get("clientId"));
        List<String> ids = new ArrayList<>();
        orders.forEach(o -> ids.add(o.get("id")));
        return "OK " + Rows.rows(map(orders, this::order), Rows.ORDER) + "\t"
                + Rows.rows(map(store.where("orderItem", i -> ids.contains(i.get("orderId"))), this::orderItem), Rows.ORDER_ITEM) + "\t"
                + Rows.rows(store.where("orderItemGrid", g -> ids.contains(g.get("orderId"))), Rows.ORDER_ITEM_GRID);
    }

    /** The user's orders and quotations (a manager's: everyone's), visits and order items. */
    public String sellerHistoryService(Map<String, String> form) {
        Map<String, String> user = user(form);
        List<Map<String, String>> orders = store.where("order", o -> sees(user, o));
        List<String> ids = new ArrayList<>();
        orders.forEach(o -> ids.add(o.get("id")));
        String visits = Rows.rows(map(store.where("visit", v -> sees(user, v)), this::visit), Rows.VISIT);
        String items = Rows.rows(map(store.where("orderItem", i -> ids.contains(i.get("orderId"))), this::orderItem), Rows.ORDER_ITEM);
        // the app splits these with String.split, which drops empty fields: "#" stands for an empty list
        return "OK " + (orders.isEmpty() ? "#" : Rows.rows(map(orders, this::order), Rows.ORDER)) + "\t"
                + (visits.isEmpty() ? "#" : visits) + "\t" + (items.isEmpty() ? "#" : items);
    }

    /**
     * Sets the approval status (and delivery) of the listed orders, as a manager decides. A salesman
     * may only turn his own quotations into orders, where the company allows it, with the status
     * that a new order gets.
     */
    public String changeOrderApprovalStatusService(Map<String, String> form) {
        Map<String, String> user = user(form);
        List<Map<String, String>> orders = new ArrayList<>();
        for (String id : form.get("ordersId").split(",")) {
            Map<String, String> order = store.find("order", "id", id.trim());
            if (order != null) {
                orders.add(order);
            }
        }
        boolean ownQuotationsIntoOrders = parameterOn("ALLOW_USER_TRANSFORM_QUOTATION_INTO_ORDER")
                && String.valueOf(asOrder()).equals(form.get("approvalOrderId"))
                && orders.stream().allMatch(o -> String.valueOf(QUOTATION).equals(o.get("approvalStatusId")) && user.get("id").equals(o.get("salesmanId")));
        if (!isManager(user) && !ownQuotationsIntoOrders) {
            return "Erro msg=Somente gerentes aprovam pedidos";
        }
        for (Map<String, String> order : orders) {
            moveStock(order.get("id"), +1);
            order.put("approvalStatusId", form.get("approvalOrderId"));
            if (form.get("delivered") != null) {
                order.put("shippingStatusId", "true".equals(form.get("delivered")) ? "202" : "201");
            }
            moveStock(order.get("id"), -1);
        }
        return "OK ";
    }

    // ---- visits and calendar ----

    /** Stores a visit the app registered; one that was scheduled leaves the calendar. */
    public String registerVisitService(Map<String, String> form) {
        Map<String, String> visit = new HashMap<>();
        visit.put("salesmanId", user(form).get("id"));
        visit.put("clientId", form.get("clientId"));
        for (String[] f : new String[][]{{"contactId", "contactId"}, {"reasonId", "reasonId"}, {"orderId", "orderId"}}) {
            if (Rows.number(form.get(f[0])) > 0) {
                visit.put(f[1], form.get(f[0]));
            }
        }
        visit.put("date", form.get("date"));
        visit.put("arrivalTime", form.get("begin"));
        visit.put("departureTime", form.get("end"));
        if (form.get("notes") != null && !form.get("notes").isEmpty()) {
            visit.put("notes", form.get("notes"));
        }
        store.table("scheduledVisit").removeIf(v -> v.get("id").equals(form.get("visitId")));
        return "OK " + store.insert("visit", visit).get("id");
    }

    /** The user's scheduled visits (a manager's: everyone's). */
    public String scheduledVisitsService(Map<String, String> form) {
        Map<String, String> user = user(form);
        return "OK " + Rows.rows(map(store.where("scheduledVisit", v -> sees(user, v)), this::scheduledVisit), Rows.SCHEDULED_VISIT);
    }

    public String scheduleNewVisitService(Map<String, String> form) {
        Map<String, String> visit = new HashMap<>();
        visit.put("salesmanId", user(form).get("id"));
        visit.put("clientId", form.get("clientId"));
        visit.put("contactId", Rows.number(form.get("contactId")) > 0 ? form.get("contactId") : "-1");
        visit.put("date", Rows.dayAndTime(new Date(Long.parseLong(form.get("datetime")))));
        if (form.get("notes") != null && !form.get("notes").isEmpty()) {
            visit.put("observation", form.get("notes"));
        }
        return "OK " + store.insert("scheduledVisit", visit).get("id");
    }

    public String changeScheduledVisitService(Map<String, String> form) {
        Map<String, String> visit = store.find("scheduledVisit", "id", form.get("visitId"));
        if (visit == null) {
            return "Erro msg=Visita não encontrada";
        }
        visit.put("date", Rows.dayAndTime(new Date(Long.parseLong(form.get("date")))));
        return "OK ";
    }

    public String cancelScheduledVisitService(Map<String, String> form) {
        Map<String, String> visit = store.find("scheduledVisit", "id", form.get("visitId"));
        if (visit == null) {
            return "Erro msg=Visita não encontrada";
        }
        store.table("scheduledVisit").remove(visit);
        visit.put("cancelNotes", form.get("newObs"));
        visit.put("cancelReason", form.get("cancelReason"));
        store.table("cancelledVisit").add(visit);
        return "OK ";
    }

    // ---- indicators and the manager's screens ----

    public String sellerIndicatorsService(Map<String, String> form) {
        return "OK " + Rows.rows(indicators(user(form)), Rows.INDICATOR);
    }

    /** The salesmen (with today's visits and sales), then today's target and sales of them all. */
    public String getSalesmenService(Map<String, String> form) {
        List<Map<String, String>> salesmen = salesmen(user(form));
        String today = Rows.day(new Date());
        double target = 0, sold = 0;
        for (Map<String, String> s : salesmen) {
            target += Rows.number(s.get("dailySalesTarget"));
            sold += soldBy(s.get("id"), today, today);
        }
        return "OK " + Rows.rows(map(salesmen, this::salesman), Rows.SALESMAN) + "\t" + Rows.money(target) + "|" + Rows.money(sold);
    }

    /** Targets and sales of the chosen salesmen (none chosen: all) today and between two days. */
    public String salesReportService(Map<String, String> form) {
        List<Map<String, String>> chosen = new ArrayList<>();
        String ids = form.getOrDefault("salesmanIdsSet", "");
        for (Map<String, String> s : salesmen(user(form))) {
            if (ids.isBlank() || java.util.Arrays.asList(ids.replace(" ", "").split(",")).contains(s.get("id"))) {
                chosen.add(s);
            }
        }
        String today = Rows.day(new Date());
        long days = (Rows.day(form.get("end")).getTime() - Rows.day(form.get("start")).getTime()) / 86400000L + 1;
        double targetToday = 0, soldToday = 0, targetPeriod = 0, soldPeriod = 0;
        for (Map<String, String> s : chosen) {
            double daily = Rows.number(s.get("dailySalesTarget"));
            targetToday += daily;
            targetPeriod += daily * days;
            soldToday += soldBy(s.get("id"), today, today);
            soldPeriod += soldBy(s.get("id"), form.get("start"), form.get("end"));
        }
        return "OK " + Rows.money(targetToday) + "|" + Rows.money(soldToday) + "|" + Rows.money(targetPeriod) + "|" + Rows.money(soldPeriod);
    }

    // ---- account and background ----

    /** Records a reset for a known e-mail (the stand-in sends no mail). */
    public String recoverPasswordService(Map<String, String> form) {
        Map<String, String> user = store.find("user", "login", form.get("email"));
        if (user == null) {
            return "Erro msg=E-mail não cadastrado: " + form.get("email");
        }
        user.put("resetToken", UUID.randomUUID().toString());
        return "OK ";
    }

    public String changePasswordService(Map<String, String> form) {
        Map<String, String> user = user(form);
        if (!user.get("password").equals(form.get("oldPassword"))) {
            return "Erro msg=Senha atual incorreta";
        }
        user.put("password", form.get("newPassword"));
        return "OK ";
    }

    /**
     * Keeps the positions the app sends ("time|lat|lng|accuracy|provider" joined by "#") as the
     * user's last position, and answers the messages' read status and those after lastMsgId.
     */
    public String updatesService(Map<String, String> form) {
        Map<String, String> user = user(form);
        String locations = form.getOrDefault("locations", "");
        if (!locations.isEmpty()) {
            String[] last = locations.substring(locations.lastIndexOf('#') + 1).split("\\|");
            user.put("lastPositionTime", Rows.dayAndTime(new Date(Long.parseLong(last[0]))));
            user.put("lat", last[1]);
            user.put("lng", last[2]);
            user.put("accuracy", last[3]);
        }
        return "OK " + new Gson().toJson(Messages.updates(store, user, (int) Rows.number(form.get("lastMsgId"))));
    }

    public String postCallsService(Map<String, String> form) {
        Map<String, String> calls = new HashMap<>();
        calls.put("salesmanId", user(form).get("id"));
        calls.put("calls", form.get("calls"));
        store.table("calls").add(calls);
        return "OK ";
    }

    public String gpsStatusService(Map<String, String> form) {
        Map<String, String> status = new HashMap<>();
        status.put("salesmanId", user(form).get("id"));
        status.put("action", form.get("action"));
        status.put("time", form.get("time"));
        store.table("gpsStatus").add(status);
        return "OK ";
    }

    // ---- state as the app sees it ----

    protected Map<String, String> user(Map<String, String> form) {
        Map<String, String> user = store.find("user", "id", form.get("userId"));
        if (user == null) {
            throw new IllegalArgumentException("Usuário desconhecido: " + form.get("userId"));
        }
        return user;
    }

    protected static boolean isManager(Map<String, String> user) {
        int role = Integer.parseInt(user.get("roleId"));
        return role >= 1 && role <= MANAGER_ROLE;
    }

    protected boolean parameterOn(String id) {
        return !store.where("parameter", p -> id.equals(p.get("id")) && "true".equals(p.get("value"))).isEmpty();
    }

    /** The approval status of an order that is sent (or a quotation turned into one). */
    protected int asOrder() {
        return parameterOn("AUTO_APPROVE_SALES_ORDERS") ? APPROVED : AWAITING;
    }

    /** A manager sees everyone's records; a salesman his own. */
    protected static boolean sees(Map<String, String> user, Map<String, String> row) {
        return isManager(user) || user.get("id").equals(row.get("salesmanId"));
    }

    protected List<Map<String, String>> clients(Map<String, String> user) {
        return store.where("client", c -> sees(user, c));
    }

    protected List<Map<String, String>> salesmen(Map<String, String> user) {
        return isManager(user) ? store.table("user") : List.of(user);
    }

    protected static List<Map<String, String>> map(List<Map<String, String>> rows, java.util.function.UnaryOperator<Map<String, String>> f) {
        List<Map<String, String>> result = new ArrayList<>();
        rows.forEach(r -> result.add(f.apply(r)));
        return result;
    }

    protected String statusName(String id) {
        Map<String, String> status = store.find("status", "id", id);
        return status == null ? null : status.get("name");
    }

    protected Map<String, String> client(Map<String, String> row) {
        Map<String, String> c = new HashMap<>(row);
        for (String field : new String[]{"Street", "Number", "Complement", "District", "City", "State", "Country", "Zip"}) {
            c.putIfAbsent("ship" + field, row.get(Character.toLowerCase(field.charAt(0)) + field.substring(1)));
        }
        Map<String, String> last = null;
        for (Map<String, String> o : store.where("order", "clientId", row.get("id"))) {
            if (!String.valueOf(QUOTATION).equals(o.get("approvalStatusId")) && (last == null || Rows.day(o.get("date")).after(Rows.day(last.get("date"))))) {
                last = o;
            }
        }
        long today = Rows.day(Rows.day(new Date())).getTime();
        c.put("daysWithoutOrder", last == null ? "Nunca fez pedido"
                : Math.round((today - Rows.day(last.get("date").substring(0, 10)).getTime()) / 86400000.0) + " dias");
        if (last != null) {
            last = order(last);
            c.put("lastOrderApprovalStatus", last.get("approvalStatus"));
            c.put("lastOrderShippingStatus", last.get("shippingStatus"));
            c.put("lastOrderBillingStatus", last.get("billingStatus"));
            c.put("lastOrderValue", last.get("totalValue"));
        }
        // the due date of the oldest receivable still open
        Date oldest = null;
        for (Map<String, String> r : store.where("receivable", "clientId", row.get("id"))) {
            Date due = Rows.day(r.get("expirationDate"));
            if (Rows.number(r.get("paidValue")) < Rows.number(r.get("value")) && (oldest == null || due.before(oldest))) {
                oldest = due;
            }
        }
        if (oldest != null) {
            c.put("oldestReceivableDate", new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(oldest));
        }
        Date lastVisit = null;
        for (Map<String, String> v : store.where("visit", "clientId", row.get("id"))) {
            Date d = Rows.day(v.get("date"));
            lastVisit = lastVisit == null || d.after(lastVisit) ? d : lastVisit;
        }
        c.put("daysWithoutVisit", lastVisit == null ? "Nunca visitado"
                : (today - lastVisit.getTime()) / 86400000L + " dias");
        Map<String, String> next = store.find("scheduledVisit", "clientId", row.get("id"));
        if (next != null) {
            c.put("scheduledVisitId", next.get("id"));
        }
        return c;
    }

    /** The product's photos (the seed's count of them), served by ProductImages on this server. */
    protected static Map<String, String> withImages(Map<String, String> p, String host) {
        List<String> urls = new ArrayList<>();
        for (int n = 1; n <= (int) Rows.number(p.get("images")); n++) {
            String base = "http://" + host + ProductImages.PATH + p.get("id") + "-" + n;
            urls.add(base + "-thumb.png " + base + ".png");
        }
        p.put("imageUrls", String.join(",", urls));
        return p;
    }

    protected Map<String, String> product(Map<String, String> row) {
        Map<String, String> p = new HashMap<>(row);
        List<String> categories = new ArrayList<>();
        store.where("productCategory", "productId", row.get("id")).forEach(pc -> categories.add(pc.get("categoryId")));
        p.put("categoriesIds", String.join(",", categories));
        List<Map<String, String>> stock = store.where("stock", "productId", row.get("id"));
        if (!stock.isEmpty()) {
            p.put("stock", String.valueOf(stock.stream().mapToInt(s -> Integer.parseInt(s.get("quantity"))).sum()));
        }
        return p;
    }

    protected Map<String, String> order(Map<String, String> row) {
        Map<String, String> o = new HashMap<>(row);
        Map<String, String> client = store.find("client", "id", row.get("clientId"));
        o.put("clientName", client == null ? "" : client.get("name"));
        Map<String, String> salesman = store.find("user", "id", row.get("salesmanId"));
        o.put("salesmanName", salesman == null ? null : salesman.get("name"));
        double gross = 0, net = 0, weight = 0;
        for (Map<String, String> item : store.where("orderItem", "orderId", row.get("id"))) {
            double quantity = Rows.number(item.get("quantity"));
            gross += quantity * Rows.number(item.get("priceWithoutDiscount"));
            net += quantity * Rows.number(item.get("price"));
            Map<String, String> product = store.find("product", "id", item.get("productId"));
            weight += quantity * Rows.number(product == null ? null : product.get("weight"));
        }
        // as the app computes its total: a value discount, else the percentage (a fraction) of the items
        double valueDiscount = Rows.number(row.get("valueDiscount"));
        double total = valueDiscount != 0 ? net - valueDiscount : net * (1 - Rows.number(row.get("percentDiscount")));
        o.put("totalValue", Rows.money(total));
        // the history shows the discount as a fraction of the items' undiscounted value
        o.put("totalDiscount", gross == 0 ? "0" : String.format(java.util.Locale.US, "%.4f", (gross - total) / gross));
        o.put("totalWeight", Rows.money(weight));
        o.put("approvalStatus", statusName(row.get("approvalStatusId")));
        o.put("shippingStatus", statusName(row.get("shippingStatusId")));
        o.put("billingStatus", statusName(row.get("billingStatusId")));
        Map<String, String> terms = store.find("paymentTerm", "id", row.get("payTermsId"));
        o.put("payTerms", terms == null ? null : terms.get("name"));
        Map<String, String> forms = store.find("paymentForm", "id", row.get("payFormsId"));
        o.put("payForms", forms == null ? null : forms.get("name"));
        Map<String, String> contact = store.find("contact", "id", row.get("contactId"));
        o.put("contactName", contact == null ? null : contact.get("name"));
        String date = row.get("date");
        o.put("dateob", date.substring(6, 10) + "/" + date.substring(3, 5) + "/" + date.substring(0, 2)
                + (date.length() > 10 ? date.substring(10) : " 00:00"));
        o.put("date", date.substring(0, 10));
        o.put("quotation", String.valueOf(String.valueOf(QUOTATION).equals(row.get("approvalStatusId"))));
        return o;
    }

    protected Map<String, String> orderItem(Map<String, String> row) {
        Map<String, String> i = new HashMap<>(row);
        Map<String, String> product = store.find("product", "id", row.get("productId"));
        if (product != null) {
            i.put("productName", product.get("name"));
            i.put("presentation", product.get("presentation"));
            i.putIfAbsent("unitWeight", product.get("weight"));
        }
        return i;
    }

    protected Map<String, String> visit(Map<String, String> row) {
        Map<String, String> v = new HashMap<>(row);
        Map<String, String> client = store.find("client", "id", row.get("clientId"));
        v.put("clientName", client == null ? "" : client.get("name"));
        Map<String, String> order = store.find("order", "id", row.get("orderId"));
        if (order != null) {
            v.put("orderValue", order(order).get("totalValue"));
        }
        Map<String, String> reason = store.find("reason", "id", row.get("reasonId"));
        v.put("reason", reason == null ? null : reason.get("name"));
        Map<String, String> contact = store.find("contact", "id", row.get("contactId"));
        v.put("contactName", contact == null ? null : contact.get("name"));
        return v;
    }

    protected Map<String, String> scheduledVisit(Map<String, String> row) {
        Map<String, String> v = new HashMap<>(row);
        Map<String, String> client = store.find("client", "id", row.get("clientId"));
        v.put("clientName", client.get("name"));
        v.put("clientAddress", client.get("street") + ", " + client.get("number") + " - " + client.get("city"));
        v.put("dateTime", String.valueOf(Rows.day(row.get("date")).getTime()));
        v.putIfAbsent("lat", client.get("lat"));
        v.putIfAbsent("lng", client.get("lng"));
        return v;
    }

    protected Map<String, String> salesman(Map<String, String> user) {
        Map<String, String> s = new HashMap<>(user);
        String today = Rows.day(new Date());
        s.put("email", user.get("login"));
        s.put("numberOfVisitsToday", String.valueOf(store.where("visit", v -> user.get("id").equals(v.get("salesmanId")) && today.equals(v.get("date"))).size()));
        s.put("valueSoldToday", Rows.money(soldBy(user.get("id"), today, today)));
        Date lastVisit = null;
        for (Map<String, String> v : store.where("visit", "salesmanId", user.get("id"))) {
            String arrival = v.getOrDefault("arrivalTime", "");
            Date time = Rows.day(v.get("date") + (arrival.matches("\\d\\d:\\d\\d") ? " " + arrival : ""));
            lastVisit = lastVisit == null || time.after(lastVisit) ? time : lastVisit;
        }
        if (lastVisit != null) {
            s.put("lastVisitTime", Rows.dayAndTime(lastVisit));
        }
        return s;
    }

    /** Value of the orders (quotations aside) of a salesman between two days, both included. */
    protected double soldBy(String salesmanId, String from, String to) {
        Date start = Rows.day(from), end = Rows.day(to);
        double sum = 0;
        for (Map<String, String> o : store.where("order", "salesmanId", salesmanId)) {
            Date d = Rows.day(o.get("date").substring(0, 10));
            int status = Integer.parseInt(o.get("approvalStatusId"));
            if (!d.before(start) && !d.after(end) && (status == AWAITING || status == APPROVED)) {
                sum += Rows.number(order(o).get("totalValue"));
            }
        }
        return sum;
    }

    /**
     * What each client bought of each product in its orders (quotations and cancelled ones aside),
     * and the stock it is estimated to have left, consumed at the rate between its orders.
     */
    protected List<Map<String, String>> clientProducts(List<String> clientIds) {
        Map<String, List<Map<String, String>>> byClientAndProduct = new LinkedHashMap<>();
        for (Map<String, String> o : store.where("order", r -> clientIds.contains(r.get("clientId")))) {
            int status = Integer.parseInt(o.get("approvalStatusId"));
            if (status != AWAITING && status != APPROVED) {
                continue;
            }
            for (Map<String, String> item : store.where("orderItem", "orderId", o.get("id"))) {
                Map<String, String> bought = new HashMap<>(item);
                bought.put("date", o.get("date"));
                byClientAndProduct.computeIfAbsent(o.get("clientId") + "#" + item.get("productId"), k -> new ArrayList<>()).add(bought);
            }
        }
        long today = Rows.day(Rows.day(new Date())).getTime();
        List<Map<String, String>> result = new ArrayList<>();
        byClientAndProduct.forEach((key, items) -> {
            items.sort((a, b) -> Rows.day(a.get("date")).compareTo(Rows.day(b.get("date"))));
            Map<String, String> first = items.get(0), last = items.get(items.size() - 1);
            double total = items.stream().mapToDouble(i -> Rows.number(i.get("quantity"))).sum();
            double lastQuantity = Rows.number(last.get("quantity"));
            long firstDay = Rows.day(first.get("date")).getTime(), lastDay = Rows.day(last.get("date")).getTime();
            long days = (lastDay - firstDay) / 86400000L;
            long daysFromLast = (today - Rows.day(last.get("date").substring(0, 10)).getTime()) / 86400000L;
            double perDay = days > 0 ? (total - lastQuantity) / days : 0;
            Map<String, String> cp = new HashMap<>();
            cp.put("customerId", key.substring(0, key.indexOf('#')));
            cp.put("productId", last.get("productId"));
            cp.put("estimatedCurrentStock", Rows.money(Math.max(0, lastQuantity - perDay * daysFromLast)));
            cp.put("averagePerOrder", Rows.money(total / items.size()));
            cp.put("quantity", Rows.money(total));
            cp.put("lastOrderQuantity", Rows.money(lastQuantity));
            cp.put("days", String.valueOf(days));
            cp.put("daysFromLastOrder", String.valueOf(daysFromLast));
            if (perDay > 0) {
                cp.put("estimatedStockEndDate", Rows.dayAndTime(new Date(lastDay + (long) (lastQuantity / perDay * 86400000L))));
            }
            cp.put("lastOrder", Rows.dayAndTime(new Date(lastDay)));
            cp.put("firstOrderDate", Rows.dayAndTime(new Date(firstDay)));
            cp.put("ordersQuantity", String.valueOf(items.size()));
            result.add(cp);
        });
        return result;
    }

    /**
     * Sales and visits of the user (a manager: of everyone) against the targets, for today, this
     * week and this month (periods 0, 1 and 2).
     */
    protected List<Map<String, String>> indicators(Map<String, String> user) {
        Calendar day = Calendar.getInstance();
        String today = Rows.day(day.getTime());
        day.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        String monday = Rows.day(day.getTime().after(new Date()) ? new Date() : day.getTime());
        String[][] periods = {{today, "Hoje", "1"}, {monday, "Semana", "5"}, {"01" + today.substring(2), "Mês", "22"}};
        List<Map<String, String>> result = new ArrayList<>();
        for (int period = 0; period < periods.length; period++) {
            String from = periods[period][0];
            double sold = 0, salesTarget = 0;
            int visits = 0, visitTarget = 0;
            for (Map<String, String> s : salesmen(user)) {
                sold += soldBy(s.get("id"), from, today);
                salesTarget += Rows.number(s.get("dailySalesTarget")) * Integer.parseInt(periods[period][2]);
                visitTarget += (int) Rows.number(s.get("dailyVisitTarget")) * Integer.parseInt(periods[period][2]);
                visits += store.where("visit", v -> s.get("id").equals(v.get("salesmanId"))
                        && !Rows.day(v.get("date")).before(Rows.day(from)) && !Rows.day(v.get("date")).after(Rows.day(today))).size();
            }
            result.add(indicator(1, "Vendas", Rows.money(sold), Rows.money(salesTarget), period, periods[period][1], sold >= salesTarget));
            result.add(indicator(2, "Visitas", String.valueOf(visits), String.valueOf(visitTarget), period, periods[period][1], visits >= visitTarget));
        }
        return result;
    }

    private static Map<String, String> indicator(int position, String label, String value, String target, int period, String periodLabel, boolean achieved) {
        Map<String, String> i = new HashMap<>();
        i.put("position", String.valueOf(position));
        i.put("label", label);
        i.put("value", value);
        i.put("target", target);
        i.put("periodIndex", String.valueOf(period));
        i.put("periodLabel", periodLabel);
        i.put("achieved", achieved ? "1" : "0");
        return i;
    }
}
