/*
 * Signals a refused sales order status change, holding the refused status and, for custom
 * statuses, a display name. getMessage puts a sentence naming that status in front of the base
 * message.
 */
package com.galdevex.ajili.model;

public class SalesOrderFlowException extends AjiliException {
    private static final long serialVersionUID = 8346936040080719331L;
    private SalesOrderStatus invalidStatus;
    private String statusName;

    public SalesOrderFlowException() {}

    public SalesOrderFlowException(SalesOrderStatus newStatus, String message) {
        super(message);
        this.invalidStatus = newStatus;
    }

    public SalesOrderFlowException(SalesOrderStatus newStatus, String message, String status) {
        super(message);
        this.invalidStatus = newStatus;
        this.statusName = status;
    }

    /**
     * Returns the same composed text as getMessage.
     */
    @Override
    public String getLocalizedMessage() {
        return getMessage();
    }

    @Override
    public String getMessage() {
        // The quoted name is statusName when set, else the lowercased name of invalidStatus, else
        // empty, and the base message follows it.
        return new StringBuilder()
                .append("O status do pedido não pode ser alterado para '")
                .append(statusName != null ? statusName : invalidStatus != null ? invalidStatus.name().toLowerCase() : "")
                .append("'. ")
                .append(super.getMessage())
                .toString();
    }
}
