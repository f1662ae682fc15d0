/*
 * Ordered registry of database schema versions. Each constant carries a display name, a tag, an
 * SQL query that names the tables or columns tied to that version, and one or more notes. CURRENT
 * and AJILI_VERSION are taken from the last constant in declaration order, and fromTag maps a
 * stored tag string back to its constant. New versions therefore have to be added at the end of
 * the list, after the current last constant.
 */
package com.galdevex.ajili.utils;

public class AjiliVersion {

    /**
     * LAST is the last constant, currently AJILI_5_6_18, so AJILI_VERSION holds its tag "v5_6_18".
     */
    public static final DBVersion CURRENT = DBVersion.LAST;
    public static final String AJILI_VERSION = CURRENT.tag;

    /**
     * Constructor arguments come in this order: display name, tag, SQL query, then any number of
     * notes. Declaration order is the version order; it is not worked out by comparing names.
     */
    public static enum DBVersion {

        /**
         * Most queries use the "LIMIT 0, 1" form, which means offset 0 and at most one row. Some
         * end with a semicolon and some do not.
         */
        AJILI_5_3_0("5.3.0", "v5_3_0", "select b2b from sales_order;",
                "Acesso de clientes a interface B2B."),
        /**
         * Several notes can be given for one version, and they are stored in the order passed.
         */
        AJILI_5_3_1("5.3.1", "v5_3_1", "select * from device limit 0, 1;",
                "Trilhas de auditoria.",
                "Registro de dispositivos do usuário."),
        AJILI_5_3_2("5.3.2", "v5_3_2", "select credit_used_value, pondered_index_delay_value, pondered_average_delay_value from customer limit 0, 1;",
                "Adiciona campos de situação financeira no cliente"),
        AJILI_5_3_3("5.3.3", "v5_3_3", "select position from product_image limit 0, 1;",
                "Trabalhando com ordenaçao de imagens de produtos.",
                "Permitindo insersão de imagens de produso via URL"),
        AJILI_5_3_4("5.3.4", "v5_3_4", "select min_value from payment_forms limit 0, 1;",
                "Adiciona valor mínimo forma/condição de pagamento.",
                "Adiciona valor mínimo para utilização da forma ou da condição de pagamento."),
        AJILI_5_3_5("5.3.5", "v5_3_5", "select delivery_date, notes_erp from sales_order limit 0, 1;",
                "Adiciona data de entrega e observações no ERP ao pedido de venda."),
        /**
         * The space before the closing quote is needed, because without it the joined text would
         * read "socasINNER" and the query would break.
         */
        AJILI_5_3_6("5.3.6", "v5_3_6", "select count(*) from custom_approval_status socas " +
                "INNER JOIN sales_order so ON so.custom_approval_status_id = socas.id",
                "Adiciona status de aprovação personalizado ao pedido de venda."),
        /**
         * This query is also built by concatenation, so the trailing space before INNER JOIN has
         * to stay.
         */
        AJILI_5_3_7("5.3.7", "v5_3_7", "select count(*) from invoice iv " +
                "INNER JOIN sales_order_invoice soiv ON soiv.invoice_id = iv.id;",
                "Adiciona notas fiscais para pedidos de venda."),
        AJILI_5_3_8("5.3.8", "v5_3_8", "select session_id from contact_b2b LIMIT 0,1",
                "Criando sessão para contato b2b no servidor."),
        AJILI_5_3_9("5.3.9", "v5_3_9", "select quotation from sales_order LIMIT 0,1",
                "Salvando pedidos do tipo 'Orçamento' no servidor."),
        /**
         * From here on the patch part has two digits, as in "5.4.00", and tags follow the same
         * format, so fromTag needs the exact "v5_4_00" form.
         */
        AJILI_5_4_00("5.4.00", "v5_4_00", "select ct.* from cashback_transaction ct LIMIT 0,1",
                "Adiciona cashback em pedidos b2b."),
        AJILI_5_4_01("5.4.01", "v5_4_01", "SELECT sales_note FROM product LIMIT 0, 1;",
                "Adiciona observações de venda a serem apresentadas somente ao vendedor no momento da venda."),
        AJILI_5_4_02("5.4.02", "v5_4_02", "select ct.balance_used, ct.approval_status, ct.balance_available, ct.reason_id from cashback_transaction ct LIMIT 0,1",
                "Altera tabela de extrato de cashback b2b."),
        AJILI_5_4_03("5.4.03", "v5_4_03", "SELECT * FROM extra_metadata LIMIT 0, 1",
                "Campos personalizados.",
                "Cadastro de transportadoras.",
                "Descontos múltiplos."),
        AJILI_5_4_04("5.4.04", "v5_4_04", "SELECT freight_eta FROM sales_order LIMIT 0, 1",
                "Integração com Data Frete para cálculo de frete."),
        AJILI_5_4_05("5.4.05", "v5_4_05", "SELECT * FROM icms_st LIMIT 0, 1;",
                "Adicionando cálculo de ICMS e subsititução tributária."),
        AJILI_5_4_06("5.4.06", "v5_4_06", "SELECT product_index_like_price FROM category LIMIT 0, 1",
                "Criação da tabela de cotação de mercadorias (commodities) e índices de preços."),
        AJILI_5_4_07("5.4.07", "v5_4_07", "SELECT updated_balance FROM stock_update LIMIT 0, 1",
                "Registro manual de entrada e saída de estoque."),
        AJILI_5_4_08("5.4.08", "v5_4_08", "SELECT percent_discount FROM sales_order_item LIMIT 0, 1",
                "Salva percentual de desconto do item"),
        AJILI_5_4_09("5.4.09", "v5_4_09", "SELECT * FROM product_price_update LIMIT 0, 1",
                "Implementa histórico de atualização de preço de um produto"),
        AJILI_5_4_10("5.4.10", "v5_4_10", "SELECT * FROM message_group LIMIT 0, 1",
                "Implementa notificações"),
        /**
         * Comma-separated tables with no WHERE form a cross join. The query fails if any named
         * column is missing and returns no row if either table is empty.
         */
        AJILI_5_4_11("5.4.11", "v5_4_11", "SELECT so.salesman_discount_value, so.percent_discount0, soi.progressive_discount_value FROM sales_order so, sales_order_item soi LIMIT 0, 1",
                "Implementa para salvar desconto dado pelo usuário para alterar a forma de desconto do saldo flex."),
        AJILI_5_4_12("5.4.12", "v5_4_12", "SELECT sales_order_id FROM receivable LIMIT 0, 1",
                "Implementa associação entre contas a receber e pedidos."),
        AJILI_5_4_13("5.4.13", "v5_4_13", "SELECT source FROM carrier LIMIT 0, 1",
                "Cálculo de frete e integração com Frenet."),
        AJILI_5_4_14("5.4.14", "v5_4_14", "SELECT balance_flex_discounts FROM payment_terms LIMIT 0, 1",
                "Permite configuração de condição de pagamento descontar do saldo flex do vendedor."),
        AJILI_5_4_15("5.4.15", "v5_4_15", "SELECT * FROM portfolio_sharing LIMIT 0, 1",
                "Implementa compartilhamento de carteira de vendedor."),
        AJILI_5_4_16("5.4.16", "v5_4_16", "SELECT code FROM customer LIMIT 0, 1",
                "Implementa o campo código para o cliente."),
        AJILI_5_4_17("5.4.17", "v5_4_17", "SELECT * FROM customer_payment_terms, customer_payment_forms LIMIT 0, 1",
                "Implementa condições/formas de pagamento por cliente."),
        AJILI_5_4_18("5.4.18", "v5_4_18", "SELECT default_at_customer_creation FROM pricing_table LIMIT 0, 1",
                "Implementa tabela de preço padrão na criação de cliente."),
        AJILI_5_4_19("5.4.19", "v5_4_19", "SELECT pricing_table_id FROM sales_order_item LIMIT 0, 1",
                "Implementa múltiplas tabelas de preço do pedido por item."),
        AJILI_5_4_20("5.4.20", "v5_4_20", "SELECT sales_multiple_value FROM product LIMIT 0, 1",
                "Implementa quantidade múltipla no item."),
        AJILI_5_4_21("5.4.21", "v5_4_21", "SELECT * FROM profit_margin LIMIT 0, 1",
                "Implementa margem de lucro."),
        AJILI_5_4_22("5.4.22", "v5_4_22", "SELECT storage_location FROM user LIMIT 0, 1",
                "Implementa local de estocagem do usuário."),
        /**
         * This query spans four tables, so each of those tables and columns has to exist for it to
         * run.
         */
        AJILI_5_5_00("5.5.00", "v5_5_00", "SELECT funnel.*, user_funnel.*, funnel_stage_id, activity_type FROM funnel, user_funnel, sales_order, visit LIMIT 0, 1",
                "Suporte a funil de vendas."),
        /**
         * Version numbers can jump, as from 5.5.00 to 5.5.10, because only the position in the
         * list orders the constants.
         */
        AJILI_5_5_10("5.5.10", "v5_5_10", "SELECT so.sales_order_type_id, sot.* FROM sales_order_type sot, sales_order so LIMIT 0, 1",
                "Suporte a tipo de pedido."),
        AJILI_5_6_00("5.6.00", "v5_6_00","SELECT suframa FROM customer LIMIT 0, 1",
                "Novas regras de ICMS-ST (Suframa)."),
        AJILI_5_6_01("5.6.01", "v5_6_01","SELECT so.pay_with_cashback_balance, c.b2b_cashback_percent, p.b2b_cashback_percent FROM sales_order so, customer c, product p LIMIT 0, 1",
                "Suporte a cashback do pedido Velis."),
        AJILI_5_6_02("5.6.02", "v5_6_02","SELECT approval_status_id, custom_approval_status_id FROM sales_order_type LIMIT 0, 1",
                "Implementa status de aprovação padrão para o tipo de pedido."),
        AJILI_5_6_03("5.6.03", "v5_6_03","SELECT campaign_id, pricing_table_ids, discounts_salesman_balance_flex FROM sales_order_item, campaign LIMIT 0, 1",
                "Implementa funcionamento de campanha no pedido."),
        AJILI_5_6_04("5.6.04", "v5_6_04","SELECT enable_order_credit_limit FROM payment_forms LIMIT 0, 1",
                "Implementa parâmetro para criação de pedido independente do limite de crédito."),
        AJILI_5_6_05("5.6.05", "v5_6_05","SELECT default_payment_forms_id, default_payment_terms_id FROM sales_order_type LIMIT 0, 1",
                "Implementa condição/forma de pagamento padrão por tipo de pedido."),
        AJILI_5_6_06("5.6.06", "v5_6_06","SELECT payment_forms_id FROM payment_terms LIMIT 0, 1",
                "Implementa forma de pagamento padrão por condição de pagamento."),
        AJILI_5_6_07("5.6.07", "v5_6_07","SELECT consume_credit_limit FROM payment_forms LIMIT 0, 1",
                "Implementa consumo de limite de crédito do cliente por forma de pagamento."),
        AJILI_5_6_08("5.6.08", "v5_6_08","SELECT manual_unit_value_edited FROM sales_order_item LIMIT 0, 1",
                "Implementa salvamento de valor do item editado pelo usuário no mobile."),
        AJILI_5_6_09("5.6.09", "v5_6_09","SELECT reason_not_send_erp FROM sales_order LIMIT 0, 1",
                "Implementa salvamento de motivo de não envio ao ERP para pedidos."),
        AJILI_5_6_10("5.6.10", "v5_6_10","SELECT weighable FROM product LIMIT 0, 1",
                "Implementa flag pesável para produtos."),
        AJILI_5_6_11("5.6.11", "v5_6_11","SELECT related_code FROM product LIMIT 0, 1",
                "Implementa código de produto correlato."),
        AJILI_5_6_12("5.6.12", "v5_6_12","SELECT discount_approved, some_item_with_pending_approval FROM sales_order_item, sales_order LIMIT 0, 1",
                "Implementa alçada de aprovação de descontos em itens de pedidos."),
        AJILI_5_6_13("5.6.13", "v5_6_13","SELECT situation FROM sales_order LIMIT 0, 1",
                "Implementa o campo 'situação' para uma oportunidade."),
        AJILI_5_6_14("5.6.14", "v5_6_14","SELECT cnae_principal, contact_name FROM customer, address LIMIT 0, 1",
                "Implementa campos de informação fiscal do cliente e campos adicionais para o endereço."),
        AJILI_5_6_15("5.6.15", "v5_6_15","SELECT contact_email FROM address LIMIT 0, 1",
                "Implementa campo 'email' para o endereço."),
        AJILI_5_6_16("5.6.16", "v5_6_16","SELECT index_price FROM pricing_table LIMIT 0, 1",
                "Implementa campo 'preço índice' para a tabela de preço."),
        AJILI_5_6_17("5.6.17", "v5_6_17","SELECT d.id, c.distributor_id, so.distributor_id FROM distributor d, customer c, sales_order so LIMIT 0, 1",
                "Implementa modulo distribuidor no Velis."),
        /**
         * The final constant ends with the semicolon, which moves to any new constant added after
         * it.
         */
        AJILI_5_6_18("5.6.18", "v5_6_18","SELECT icms_exception_id FROM customer_category LIMIT 0, 1",
               "Implementa Exceção fiscal por categoria de cliente no Velis.");

        /**
         * This is computed from values() when the enum initialises, so it always follows the last
         * declared constant with no manual update.
         */
        public static final DBVersion LAST = values()[values().length - 1];

        /**
         * Display string such as "5.3.0". It is separate from the enum's own name() method, which
         * returns the constant identifier such as "AJILI_5_3_0".
         */
        public final String name;
        /**
         * Tag built from the display name with a leading "v" and underscores in place of dots,
         * such as "v5_3_0". fromTag matches against this value.
         */
        public final String tag;

        public final String sqlChecker;
        /**
         * Free-text descriptions of the changes in this version.
         */
        public final String[] notes;

        /**
         * Linear scan in declaration order that compares tags exactly. An unknown or null tag
         * returns null, because tag.equals(null) is false.
         */
        public static DBVersion fromTag(String tag) {
            for (DBVersion dbVersion : DBVersion.values()) {
                if (dbVersion.tag.equals(tag)) {
                    return dbVersion;
                }
            }
            return null;
        }

        DBVersion(String name, String tag, String sqlChecker, String...notes) {
            this.name = name;
            this.tag = tag;
            this.sqlChecker = sqlChecker;
            this.notes = notes;
        }

    }
}
