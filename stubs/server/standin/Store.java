/*
 * Stand-in for the app's backend, which can't be had here: its in-memory state.
 * Loaded from a plain seed file (stubs/server/seed.txt): "[table]" starts a table, its next line
 * names the columns and each further line is a row, fields separated by "|" ("\\|" inside a
 * value). A date written as
 * "today", "today+N" or "today-N" (optionally followed by " HH:mm") is read as that day.
 */
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class Store {

    private static final Pattern RELATIVE_DAY = Pattern.compile("today([+-]\\d+)?( \\d\\d:\\d\\d)?");

    private final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();

    public static Store load(Path seed) throws IOException {
        Store store = new Store();
        List<Map<String, String>> table = null;
        String[] columns = null;
        for (String line : Files.readAllLines(seed, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("[")) {
                table = store.table(line.substring(1, line.indexOf(']')));
                columns = null;
            } else if (columns == null) {
                columns = line.split("\\|", -1);
            } else {
                String[] values = line.split("(?<!\\\\)\\|", -1);
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < columns.length && i < values.length; i++) {
                    if (!values[i].isEmpty()) {
                        row.put(columns[i], relativeDay(values[i].replace("\\|", "|")));
                    }
                }
                table.add(row);
            }
        }
        return store;
    }

    private static String relativeDay(String value) {
        Matcher m = RELATIVE_DAY.matcher(value);
        if (!m.matches()) {
            return value;
        }
        Calendar day = Calendar.getInstance();
        if (m.group(1) != null) {
            day.add(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(1)));
        }
        String date = new SimpleDateFormat("dd/MM/yyyy").format(day.getTime());
        return m.group(2) == null ? date : date + m.group(2);
    }

    public synchronized List<Map<String, String>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public synchronized List<Map<String, String>> where(String table, Predicate<Map<String, String>> filter) {
        return table(table).stream().filter(filter).collect(Collectors.toList());
    }

    public List<Map<String, String>> where(String table, String column, Object value) {
        return where(table, r -> Objects.equals(r.get(column), String.valueOf(value)));
    }

    public Map<String, String> find(String table, String column, Object value) {
        List<Map<String, String>> rows = where(table, column, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public synchronized int nextId(String table) {
        int max = 0;
        for (Map<String, String> row : table(table)) {
            String id = row.get("id");
            if (id != null && id.matches("\\d+")) {
                max = Math.max(max, Integer.parseInt(id));
            }
        }
        return max + 1;
    }

    public synchronized Map<String, String> insert(String table, Map<String, String> row) {
        if (!row.containsKey("id")) {
            row.put("id", String.valueOf(nextId(table)));
        }
        table(table).add(row);
        return row;
    }
}
