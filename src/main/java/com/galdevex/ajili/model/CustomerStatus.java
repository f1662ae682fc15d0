/*
 * Fixed set of customer statuses, each with a numeric id, a display name and a description. Lookup
 * by id or by display name goes through two maps built once when the enum class initializes.
 * Declaration order puts the prospect ids 5 to 8 first, so ordinal() and values() order differ
 * from id order.
 */
package com.galdevex.ajili.model;

import java.util.HashMap;
import java.util.Map;

public enum CustomerStatus implements CustomerStatusConstants {
    PROSPECT(5, "Prospect", "Cliente recém adicionado à lista de clientes e que ainda não fez pedido."),
    PROSPECT_COLD(6, "Prospect Frio", "Cliente recém adicionado à lista de clientes e que ainda não fez pedido."),
    PROSPECT_WARM(7, "Prospect Morno", "Cliente recém adicionado à lista de clientes e que ainda não fez pedido."),
    PROSPECT_HOT(8, "Prospect Quente", "Cliente recém adicionado à lista de clientes e que ainda não fez pedido."),
    NEW(1, "Novo", "Cliente recém adicionado à lista de clientes e que já fez pedido."),
    ACTIVE(2, "Ativo", "Cliente ativo, que está sendo atendido pela empresa."),
    INACTIVE(3, "Inativo", "Cliente inativo, que não está mais sendo atendido pela empresa"),
    REMOVED(4, "Removido", "Cliente removido da base de clientes.");
    private static Map<Integer, CustomerStatus> byId;
    private static Map<String, CustomerStatus> byName;
    private Integer id;
    public String name;
    private String description;

    CustomerStatus(Integer id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    public Integer getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getDescription() {
        return this.description;
    }

    /**
     * An unknown id returns null rather than throwing, and the int argument is boxed to match the
     * map keys.
     */
    public static CustomerStatus valueById(int id) {
        return byId.get(id);
    }

    /**
     * Exact, case-sensitive match on the display name.
     */
    public static CustomerStatus valueByName(String name) {
        return byName.get(name);
    }

    /**
     * Returns the display name, such as Prospect Frio, not the constant name, so Enum.valueOf
     * cannot parse it back; use valueByName instead.
     */
    public String toString() {
        return this.name;
    }

    static {
        byId = new HashMap<>();
        byName = new HashMap<>();
        CustomerStatus[] statuses = values();
        for (CustomerStatus t : statuses) byId.put(t.id, t);
        for (CustomerStatus t : statuses) byName.put(t.name, t);
    }
}
