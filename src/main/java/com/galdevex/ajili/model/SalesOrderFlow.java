/*
 * Governs how a sales order moves across three separate status axes (approval, shipping and
 * billing), each an enum that wraps a SalesOrderStatus built from a numeric id. Each change*
 * method first runs the matching test* method, which throws SalesOrderFlowException when the move
 * is refused, and only then writes the new id onto the order, so a refused change leaves that
 * status field as it was. Approval and custom approval moves back to earlier states are blocked
 * once shipping or billing has left its initial state, while delivery and billing progress needs
 * an approved order. checkStatus re-applies an order's current statuses through the same rules in
 * the order approval, billing, shipping, custom.
 */
package com.galdevex.ajili.model;

import java.util.Date;

public class SalesOrderFlow {

    /**
     * Shared status with a null id, handed to exceptions when the requested status is itself null,
     * so the exception still holds a status object.
     */
    private static SalesOrderStatus nullStatus = new SalesOrderStatus(null);

    /**
     * Ids are grouped by axis: 1xx approval, 2xx shipping, 3xx billing. The enum constructors
     * below repeat these numbers, and testCustomApprovalStatusChange switches on the 1xx
     * constants, so both places must stay in step.
     */
    public static final int APPROVAL_STATUS_QUOTATION_ID = 101;
    public static final int APPROVAL_STATUS_AWAITING_ID = 102;
    public static final int APPROVAL_STATUS_APPROVED_ID = 103;
    public static final int APPROVAL_STATUS_DISAPPROVED_ID = 104;
    public static final int APPROVAL_STATUS_CANCELED_ID = 105;

    public static final int SHIPPING_STATUS_NOT_DELIVERED_ID = 201;
    public static final int SHIPPING_STATUS_DELIVERED_ID = 202;
    public static final int SHIPPING_STATUS_PARTIALLY_DELIVERED_ID = 203;

    public static final int BILLING_STATUS_NOT_BILLED_ID = 301;
    public static final int BILLING_STATUS_BILLED_ID = 302;
    public static final int BILLING_STATUS_PARTIALLY_BILLED_ID = 303;
    public static final int BILLING_STATUS_DELAYED_ID = 304;

    /**
     * Direction in which an approval status moves a tracked quantity; only the label is stored
     * here, with no arithmetic attached.
     */
    public static enum UpdateBehaviour {
        INCREASE,
        NEUTRAL,
        DECREASE
    }

    /**
     * Constructor order is id, stock, flex balance, commission: APPROVED decreases stock and flex
     * balance and increases commission, while DISAPPROVED and CANCELED reverse all three.
     */
    public static enum SalesOrderApprovalStatus {
        QUOTATION           (101, UpdateBehaviour.DECREASE, UpdateBehaviour.NEUTRAL, UpdateBehaviour.NEUTRAL),
        AWAITING            (102, UpdateBehaviour.DECREASE, UpdateBehaviour.NEUTRAL, UpdateBehaviour.NEUTRAL),
        APPROVED            (103, UpdateBehaviour.DECREASE, UpdateBehaviour.DECREASE, UpdateBehaviour.INCREASE),
        DISAPPROVED         (104, UpdateBehaviour.INCREASE, UpdateBehaviour.INCREASE, UpdateBehaviour.DECREASE),
        CANCELED            (105, UpdateBehaviour.INCREASE, UpdateBehaviour.INCREASE, UpdateBehaviour.DECREASE);

        private final SalesOrderStatus instance;
        private final UpdateBehaviour stockBehaviour;
        private final UpdateBehaviour flexBalanceBehaviour;
        private final UpdateBehaviour commissionBehaviour;

        /**
         * Wraps the id in one SalesOrderStatus per constant, so get() always returns the same
         * object for a given constant.
         */
        SalesOrderApprovalStatus(int id, UpdateBehaviour stockBehaviour, UpdateBehaviour flexBalanceBehaviour, UpdateBehaviour commissionBehaviour) {
            instance = new SalesOrderStatus(id);
            this.stockBehaviour = stockBehaviour;
            this.flexBalanceBehaviour = flexBalanceBehaviour;
            this.commissionBehaviour = commissionBehaviour;
        }

        public SalesOrderStatus get() {
            return instance;
        }

        /**
         * Linear scan comparing int ids; a null id or an id with no matching constant gives null,
         * e.g. 201, a shipping id, yields null here.
         */
        public static SalesOrderApprovalStatus statusById(Integer id) {
            if (id == null) return null;
            for (SalesOrderApprovalStatus s : SalesOrderApprovalStatus.values()) {
                if (s.get().id().intValue() == id.intValue()) return s;
            }
            return null;
        }

        /**
         * Compares against get().name() of each wrapped status; a null name or no match gives
         * null.
         */
        public static SalesOrderApprovalStatus statusByName(String name) {
            if (name == null) return null;
            for (SalesOrderApprovalStatus s : SalesOrderApprovalStatus.values()) {
                if (s.get().name().equals(name)) return s;
            }
            return null;
        }

        /**
         * Yields the numeric id as text, e.g. "103" for APPROVED, not the constant name.
         */
        @Override
        public String toString() {
            return get().id().toString();
        }

        public UpdateBehaviour getStockBehaviour() {
            return stockBehaviour;
        }

        public UpdateBehaviour getFlexBalanceBehaviour() {
            return flexBalanceBehaviour;
        }

        public UpdateBehaviour getCommissionBehaviour() {
            return commissionBehaviour;
        }

    }

    /**
     * Shipping axis, with the same lookup helpers and id-based toString as the approval enum but
     * no update behaviours.
     */
    public static enum SalesOrderShippingStatus {
        NOT_DELIVERED       (201),
        DELIVERED           (202),
        PARTIALLY_DELIVERED (203);

        private final SalesOrderStatus instance;

        SalesOrderShippingStatus(int id) {
            instance = new SalesOrderStatus(id);
        }

        public SalesOrderStatus get() {
            return instance;
        }

        public static SalesOrderShippingStatus statusById(Integer id) {
            if (id == null) return null;
            for (SalesOrderShippingStatus s : SalesOrderShippingStatus.values()) {
                if (s.get().id().intValue() == id.intValue()) return s;
            }
            return null;
        }

        public static SalesOrderShippingStatus statusByName(String name) {
            if (name == null) return null;
            for (SalesOrderShippingStatus s : SalesOrderShippingStatus.values()) {
                if (s.get().name().equals(name)) return s;
            }
            return null;
        }

        @Override
        public String toString() {
            return get().id().toString();
        }

    }

    /**
     * Billing axis; DELAYED has no case in testBillingStatusChange, so a move to it passes without
     * checks.
     */
    public static enum SalesOrderBillingStatus {
        NOT_BILLED          (301),
        BILLED              (302),
        PARTIALLY_BILLED    (303),
        DELAYED             (304);

        private final SalesOrderStatus instance;

        SalesOrderBillingStatus(int id) {
            instance = new SalesOrderStatus(id);
        }

        public SalesOrderStatus get() {
            return instance;
        }

        public static SalesOrderBillingStatus statusById(Integer id) {
            if (id == null) return null;
            for (SalesOrderBillingStatus s : SalesOrderBillingStatus.values()) {
                if (s.get().id().intValue() == id.intValue()) return s;
            }
            return null;
        }

        public static SalesOrderBillingStatus statusByName(String name) {
            if (name == null) return null;
            for (SalesOrderBillingStatus s : SalesOrderBillingStatus.values()) {
                if (s.get().name().equals(name)) return s;
            }
            return null;
        }

        @Override
        public String toString() {
            return get().id().toString();
        }
    }


    /**
     * The old status is read before the write below because it decides whether the order is
     * leaving QUOTATION.
     */
    public static void changeApprovalStatus(SalesOrder order, SalesOrderApprovalStatus newStatus, boolean keepCreationDate) throws SalesOrderFlowException {
        SalesOrderApprovalStatus oldStatus = SalesOrderApprovalStatus.statusById(order.getApprovalStatus());

        // Throws before any field is touched, so a refused change leaves the order unchanged.
        testApprovalStatusChange(order, newStatus);
        order.setApprovalStatus(newStatus.get().id());

        // Any target other than QUOTATION clears the quotation flag; moving to QUOTATION does not
        // set it.
        if (!newStatus.equals(SalesOrderApprovalStatus.QUOTATION)) order.setQuotation(false);

        // When leaving QUOTATION, creation time is reset to now unless keepCreationDate, and a
        // delivery date already in the past is pulled forward to now, e.g. yesterday becomes the
        // current moment.
        if (oldStatus != null) {
            if (oldStatus.equals(SalesOrderApprovalStatus.QUOTATION) && !newStatus.equals(SalesOrderApprovalStatus.QUOTATION)) {
                Date now = new Date();
                if (!keepCreationDate) order.setCreationTime(now);
                if (order.getDeliveryDate() != null && order.getDeliveryDate().before(now)) order.setDeliveryDate(now);
            }
        }

        // Any standard approval change drops the custom approval status id.
        if (order.getCustomApprovalStatusId() != null) order.setCustomApprovalStatusId(null);
    }

    /**
     * Only AWAITING, QUOTATION and DISAPPROVED are checked against shipping and billing; APPROVED
     * and CANCELED pass with no further check.
     */
    public static void testApprovalStatusChange(SalesOrder order, SalesOrderApprovalStatus newStatus) throws SalesOrderFlowException {
        if (newStatus == null) throw new SalesOrderFlowException(nullStatus, "Status de aprovação inválido.");

        // Ids that match no constant become null here, and validateStatus lets a null axis pass.
        SalesOrderShippingStatus shippingStatus = SalesOrderShippingStatus.statusById(order.getShippingStatus());
        SalesOrderBillingStatus billingStatus = SalesOrderBillingStatus.statusById(order.getBillingStatus());

        switch (newStatus) {
            case AWAITING:
            case QUOTATION:
            case DISAPPROVED:
                validateStatus(newStatus, shippingStatus, billingStatus, order);
                break;
        }
    }

    /**
     * Refuses the target when shipping is past NOT_DELIVERED or billing is past NOT_BILLED; a null
     * axis counts as not started.
     */
    private static void validateStatus(SalesOrderApprovalStatus newStatus, SalesOrderShippingStatus shippingStatus, SalesOrderBillingStatus billingStatus, SalesOrder order) throws SalesOrderFlowException {
        if (shippingStatus != null && shippingStatus != SalesOrderShippingStatus.NOT_DELIVERED) throw new SalesOrderFlowException(newStatus.get(), "A entrega do pedido já foi iniciada.");
        if (billingStatus != null && billingStatus != SalesOrderBillingStatus.NOT_BILLED) throw new SalesOrderFlowException(newStatus.get(), "O cliente já pagou pelo pedido.");
        if (billingStatus != null && billingStatus != SalesOrderBillingStatus.NOT_BILLED) throw new SalesOrderFlowException(newStatus.get(), "O cliente já pagou pelo pedido.");
    }

    /**
     * The custom id is written only after the test passes.
     */
    public static void changeCustomApprovalStatus(SalesOrder order, CustomApprovalStatus newStatus) throws SalesOrderFlowException {
        testCustomApprovalStatusChange(order, newStatus);
        order.setCustomApprovalStatusId(newStatus.getId());
    }

    /**
     * A custom status is built on a standard approval id from getStatusId; only those built on
     * QUOTATION or AWAITING are checked, and the custom name travels into the exception so its
     * message shows that label.
     */
    public static void testCustomApprovalStatusChange(SalesOrder order, CustomApprovalStatus newStatus) throws SalesOrderFlowException {
        SalesOrderShippingStatus shippingStatus = SalesOrderShippingStatus.statusById(order.getShippingStatus());
        SalesOrderBillingStatus billingStatus = SalesOrderBillingStatus.statusById(order.getBillingStatus());
        String status = newStatus.getName();

        switch (newStatus.getStatusId()) {
            case APPROVAL_STATUS_QUOTATION_ID:
                validateStatus(order, shippingStatus, billingStatus, status);
                break;
            case APPROVAL_STATUS_AWAITING_ID:
                validateStatus(order, shippingStatus, billingStatus, status);
                break;
        }
    }

    /**
     * The status put in the exception is the order's current approval status, with the custom
     * label supplied as the status name.
     */
    private static void validateStatus(SalesOrder order, SalesOrderShippingStatus shippingStatus, SalesOrderBillingStatus billingStatus, String status) throws SalesOrderFlowException {
        SalesOrderApprovalStatus newStatus = SalesOrderApprovalStatus.statusById(order.getApprovalStatus());

        if (shippingStatus != null && shippingStatus != SalesOrderShippingStatus.NOT_DELIVERED) throw new SalesOrderFlowException(newStatus.get(), "A entrega do pedido já foi iniciada.", status);
        if (billingStatus != null && billingStatus != SalesOrderBillingStatus.NOT_BILLED) throw new SalesOrderFlowException(newStatus.get(), "O cliente já pagou pelo pedido.", status);
    }


    /**
     * The shipping id is written only after the test passes.
     */
    public static void changeShipmentStatus(SalesOrder order, SalesOrderShippingStatus newStatus, boolean allowReverse) throws SalesOrderFlowException {
        testShippingStatusChange(order, newStatus, allowReverse);
        order.setShippingStatus(newStatus.get().id());
    }

    public static void testShippingStatusChange(SalesOrder order, SalesOrderShippingStatus newStatus, boolean allowReverse) throws SalesOrderFlowException {
        SalesOrderApprovalStatus salesOrderStatus = SalesOrderApprovalStatus.statusById(order.getApprovalStatus());

        // A null target is refused only when the order is neither QUOTATION nor AWAITING.
        if (newStatus == null && salesOrderStatus != SalesOrderApprovalStatus.QUOTATION && salesOrderStatus != SalesOrderApprovalStatus.AWAITING) throw new SalesOrderFlowException(nullStatus, "Status de entrega inválido.");

        SalesOrderShippingStatus oldStatus = SalesOrderShippingStatus.statusById(order.getShippingStatus());

        switch (newStatus) {
            case DELIVERED:
            case PARTIALLY_DELIVERED:
                // Delivery progress needs APPROVED, though an approval id that maps to no constant
                // is let through.
                if (salesOrderStatus != null && salesOrderStatus != SalesOrderApprovalStatus.APPROVED) throw new SalesOrderFlowException(newStatus.get(), "O pedido ainda não foi aprovado.");
                // Sets the broken flag inside the test itself, so calling testShippingStatusChange
                // alone marks the order whenever this check passes.
                order.setBroken(true);
                break;

            case NOT_DELIVERED:
                // Going back to NOT_DELIVERED from DELIVERED or PARTIALLY_DELIVERED needs
                // allowReverse; staying at NOT_DELIVERED or coming from an unknown id is allowed.
                if (!allowReverse && oldStatus != null && oldStatus != SalesOrderShippingStatus.NOT_DELIVERED) throw new SalesOrderFlowException(newStatus.get(), "Você não possui permissão para voltar um pedido para 'Não entregue'.");
                break;
        }
    }

    /**
     * The billing id is written only after the test passes.
     */
    public static void changeBillingStatus(SalesOrder order, SalesOrderBillingStatus newStatus, boolean allowReverse) throws SalesOrderFlowException {
        testBillingStatusChange(order, newStatus, allowReverse);
        order.setBillingStatus(newStatus.get().id());
    }

    public static void testBillingStatusChange(SalesOrder order, SalesOrderBillingStatus newStatus, boolean allowReverse) throws SalesOrderFlowException {
        SalesOrderApprovalStatus salesOrderStatus = SalesOrderApprovalStatus.statusById(order.getApprovalStatus());
        SalesOrderBillingStatus oldStatus = SalesOrderBillingStatus.statusById(order.getBillingStatus());

        // A null target is refused only when the order is neither QUOTATION nor AWAITING.
        if (newStatus == null && salesOrderStatus != SalesOrderApprovalStatus.QUOTATION && salesOrderStatus != SalesOrderApprovalStatus.AWAITING) throw new SalesOrderFlowException(nullStatus, "Status de cobrança inválido.");

        switch (newStatus) {
            case BILLED:
            case PARTIALLY_BILLED:
                // Billing progress needs APPROVED; an approval id that maps to no constant is let
                // through.
                if (salesOrderStatus != null && salesOrderStatus != SalesOrderApprovalStatus.APPROVED) throw new SalesOrderFlowException(newStatus.get(), "Para iniciar a cobrança do pedido, o pedido deve ser antes aprovado.");
                break;

            case NOT_BILLED:
                // Going back to NOT_BILLED from any other billing state needs allowReverse.
                if (!allowReverse && oldStatus != null && oldStatus != SalesOrderBillingStatus.NOT_BILLED) throw new SalesOrderFlowException(newStatus.get(), "Você não possui permissão para voltar um pedido para 'A Quitar'.");
                break;
        }
    }

    /**
     * Clears both the custom status object and its id; nothing here throws.
     */
    public static void removeCustomStatus(SalesOrderDetail order) throws SalesOrderFlowException {
        order.setCustomApprovalStatus(null);
        order.setCustomApprovalStatusId(null);
    }

    /**
     * Passes each current status back as its own target. Because old and new approval are equal,
     * the leaving-quotation branch never fires, but the custom id is still cleared at that step.
     */
    public static void checkStatus(SalesOrderDetail order, boolean allowReverse, boolean keepCreationDate) throws SalesOrderFlowException {
        changeApprovalStatus(order, SalesOrderApprovalStatus.statusById(order.getApprovalStatus()), keepCreationDate);
        changeBillingStatus(order, SalesOrderBillingStatus.statusById(order.getBillingStatus()), allowReverse);
        changeShipmentStatus(order, SalesOrderShippingStatus.statusById(order.getShippingStatus()), allowReverse);

        // Only the id was cleared above, so the custom object survives and re-applying it restores
        // the id after its own check.
        CustomApprovalStatus customStatus = order.getCustomApprovalStatus();
        if (customStatus != null) changeCustomApprovalStatus(order, customStatus);
    }

    /**
     * Null criteria act as wildcards and each non-null one must match, e.g. status APPROVED,
     * billing null and shipping DELIVERED matches any approved, delivered order whatever its
     * billing state.
     */
    public static boolean sameStatus(SalesOrderDetail order, ApprovalStatusWrapper statusWrapper, SalesOrderBillingStatus status2, SalesOrderShippingStatus status3) {
        CustomApprovalStatus cs1 = statusWrapper.getCustom();
        SalesOrderApprovalStatus s1 = statusWrapper.getStatus();
        Integer cs2 = (order.getCustomApprovalStatus() != null) ? order.getCustomApprovalStatus().getStatusId() : null;
        boolean sameStatus = false;
        // a standard status never matches an order that carries a custom status built on it
        if (cs1 == null && order.getCustomApprovalStatus() != null && statusWrapper.getStatus().get().id().equals(cs2)) return false;
        // The custom criterion compares ids with ==, while the other three compare int values.
        sameStatus = (cs1 == null || order.getCustomApprovalStatusId() == cs1.getId()) &&
                (s1 == null || order.getApprovalStatus().intValue() == s1.get().id().intValue()) &&
                (status2 == null || order.getBillingStatus().intValue() == status2.get().id().intValue()) &&
                (status3 == null || order.getShippingStatus().intValue() == status3.get().id().intValue());
        return sameStatus;
    }


    /**
     * Refuses moving a non-quotation order to QUOTATION; an order already in QUOTATION may stay
     * there. The empty message leaves only the prefix that the exception's getMessage adds.
     */
    public static void checkQuotationStatus(SalesOrderDetail order, ApprovalStatusWrapper statusWrapper) throws SalesOrderFlowException {
        SalesOrderApprovalStatus oldStatus = SalesOrderApprovalStatus.statusById(order.getApprovalStatus());
        SalesOrderApprovalStatus newStatus = SalesOrderApprovalStatus.statusById(statusWrapper.getStatus().get().id());

        if (oldStatus != SalesOrderApprovalStatus.QUOTATION && newStatus == SalesOrderApprovalStatus.QUOTATION) {
            throw new SalesOrderFlowException(newStatus.get(), "");
        }
    }
}
