/*
 * Gathers shared constant values in one holder class: error and success text prefixes, server host
 * and path pieces, command names, request parameter keys, stored-setting keys, demo-server data
 * and a few numeric codes. The nested Release enum lists each app release in declaration order,
 * with its version name, build number and release notes. Its last constant becomes LAST, which
 * then sets RELEASE and VERSION further down. Apart from the two currency fields, every field in
 * the class is final, so its values are fixed once the class is loaded.
 */
package com.galdevex.ajili.utils;

import com.google.common.collect.Sets;

import java.util.Set;

@SuppressWarnings("unused")
public class Constants {

    /**
     * These two fields are neither final nor initialized here, so they hold null until some code
     * assigns them; any read before that assignment sees null.
     */
    public static String DEFAULT_CURRENCY_CODE;
    public static String DEFAULT_CURRENCY_PREFIX;

    /**
     * The value starts with "connErro ", not "Erro ", so a startsWith check against ERROR_PREFIX
     * does not match connection errors; they need their own check.
     */
    public static final String CONNECTION_ERROR_PREFIX = "connErro ";
    /**
     * ERROR_GENERIC, ERROR_RESET, ERROR_INVALID_STATE and ERROR_USER_INACTIVE all begin with this
     * exact text, so a startsWith(ERROR_PREFIX) test matches each of them as well. A more specific
     * constant therefore has to be tested before this one.
     */
    public static final String ERROR_PREFIX = "Erro ";
    public static final String DATA_TRUNCATION_EXCEPTION = "Data too long";
    public static final String ERROR_GENERIC = "Erro cmd=reportError";
    public static final String ERROR_RESET = "Erro cmd=reset;";
    public static final String ERROR_INVALID_STATE = "Erro invalidState ";
    /**
     * The text begins with the full ERROR_RESET value, so startsWith(ERROR_RESET) is also true for
     * this message. The part after the semicolon holds non-ASCII characters, so a byte comparison
     * depends on the charset used.
     */
    public static final String ERROR_USER_INACTIVE = "Erro cmd=reset;Usuário inativo";
    public static final String ERROR_ADD_CLIENT = "addCliErr";
    public static final String USER_ID_ERROR_PREFIX = "userIdIsNull";
    public static final String OK_PREFIX = "OK ";
    public static final String LOCATIONS = "locations";
    public static final String ACTIONS = "actions";
    public static final String LAST_MSG_ID = "lastMsgId";
    public static final String LAST_PUSH_TIME = "lastPushTime";
    public static final String AUTH_RESPONSE = "authResponse";
    /**
     * 5 * 24 * 60 * 60 * 1000 is computed in int arithmetic and equals 432,000,000 milliseconds,
     * well below Integer.MAX_VALUE (2,147,483,647). About 25 days or more would overflow int, so a
     * longer period needs a long literal such as 1000L.
     */
    public static final int SESSION_EXPIRES = 5 * 24 * 60 * 60 * 1000; // default: 5 dias de "vida útil"
    public static final String DEFAULT_SALES_REASON_NAME = "Venda externa";

    public static final String AJILI_DOWNLOAD_URL = "http://install.vendor.example";
    public static final String POSTLOG_URL = "http://tools.vendor.example/postlog.pl";

    public static final String SERVER_MESSAGE_PREFIX = "msg=";
    /**
     * Holds the same text as ERROR_PREFIX, so either constant matches the same replies.
     */
    public static final String SERVER_ERROR_PREFIX = "Erro ";

    public static final String SERVER_PROTOCOL_SECURITY = "https://";
    public static final String SERVER_PROTOCOL = "http://";
    public static final String SERVER_POSFIX = "/AjiliServer/service.call";
    public static final String B2B_PATH = "b2b";
    public static final String SERVER_AJILI_DOMAIN = "vendor.example";
    /**
     * Both operands are compile-time constants, so the result is the folded literal: a dot
     * followed by SERVER_AJILI_DOMAIN.
     */
    public static final String SERVERS_DOMAIN = "." + SERVER_AJILI_DOMAIN;
    public static final String SERVERS_SCHEMA_PREFIX = "ajili-";
    /**
     * Shares its value with PREFERENCES_BALANCE_FLEX below, so code that compares strings cannot
     * tell the two constants apart.
     */
    public static final String SERVER_BALANCE_FLEX_PREFIX = "balanceFlex";
    public static final String B2B_TOKEN_PARAM = "b2bToken";
    public static final String B2B_SESSION_KEY = "saved_b2b_data_";

    public static final int FOOTER_PRINT_LIMIT_CHARACTERS = 65000;
    /**
     * In a regular expression "|" means alternation, so String.split needs it escaped, as "\\|" or
     * through Pattern.quote, to split on the literal character.
     */
    public static final String SERVER_RESPONSE_FIELD_SEPARATOR = "|";

    /**
     * Built with Guava's Sets.newHashSet, so membership is an exact, case-sensitive string match
     * and the iteration order is not the listed order. Only the reference is final; the set's
     * contents can still be changed at run time.
     */
    public static final Set<String> DEMO_SERVERS = Sets.newHashSet(
            "demo", "agro", "cosmeticos", "automotivo",
            "construcao", "pet", "eletrica", "limpeza"
    );

    public static final int DEMO_NUM_VENDEDORES = 10;
    public static final int DEMO_NUM_GERENTES = 1;
    /**
     * The sum is folded at compile time, so the constant is 3.
     */
    public static final int DEMO_NUM_TABELA_DE_PRECOS = 2 + 1;

    /**
     * As a regular expression, "^" is an anchor rather than a character, so splitting on this
     * separator needs Pattern.quote for a literal match.
     */
    public static final String PENDING_ORDERS_SEPARATOR = "~^~";

    /**
     * Each command value in this block ends in "Service". The server-side name is the value, not
     * the Java constant name; COMMAND_UPDATE_ORDER_APPROVAL_STATUS, for example, holds
     * "changeOrderApprovalStatusService".
     */
    public static final String COMMAND_LOGIN = "authenticationService";
    public static final String COMMAND_CHANGE_PASSWORD = "changePasswordService";
    public static final String COMMAND_RECOVER_PASSWORD = "recoverPasswordService";
    public static final String COMMAND_DATABASE = "databaseService";
    public static final String COMMAND_SEND_GPS_STATUS = "gpsStatusService";
    public static final String COMMAND_SEND_ORDER = "registerOrderService";
    public static final String COMMAND_EMAIL_ORDER = "emailOrderService";
    public static final String COMMAND_SALES_REPORT = "salesReportService";
    public static final String COMMAND_SAVE_CLIENT = "clientService";
    public static final String COMMAND_CHECK_REPEATED_CLIENT = "checkRepeatedClientService";
    public static final String COMMAND_CLIENT_LAST_VISITS = "clientLastVisitsService";
    public static final String COMMAND_CLIENT_LAST_ORDERS = "clientLastOrdersService";
    public static final String COMMAND_GET_SALESMEN = "getSalesmenService";
    public static final String COMMAND_GET_RECEIVABLES = "getReceivablesService";
    public static final String COMMAND_POST_CALLS = "postCallsService";
    public static final String COMMAND_REGISTER_VISIT = "registerVisitService";
    public static final String COMMAND_FREIGHT_SERVICE = "freightService";
    public static final String COMMAND_SELLER_HISTORY = "sellerHistoryService";
    public static final String COMMAND_SELLER_INDICATORS = "sellerIndicatorsService";
    public static final String COMMAND_GET_PRODUCT_STOCKS = "getProductStocksService";
    public static final String COMMAND_GET_PRODUCT_IMAGE = "getProductImageService";
    public static final String COMMAND_GET_PRODUCT_IMAGES = "getProductImagesService";
    public static final String COMMAND_UPDATES = "updatesService";
    public static final String COMMAND_CHANGE_PIPELINE_STAGE = "changePipelineStageService";
    public static final String COMMAND_CHANGE_CLIENT_STATUS = "changeClientStatusService";
    public static final String COMMAND_ADD_CONTACT = "addContactService";
    public static final String COMMAND_CHANGE_CONTACT = "changeContactService";
    public static final String COMMAND_REMOVE_CONTACT = "removeContactService";
    public static final String COMMAND_CHANGE_SCHEDULED_VISIT = "changeScheduledVisitService";
    public static final String COMMAND_CANCEL_SCHEDULED_VISIT = "cancelScheduledVisitService";
    public static final String COMMAND_SCHEDULE_NEW_VISIT = "scheduleNewVisitService";
    public static final String COMMAND_SCHEDULED_VISITS = "scheduledVisitsService";
    public static final String COMMAND_UPDATE_ORDER_APPROVAL_STATUS = "changeOrderApprovalStatusService";

    public static final String PARAM_DEVICE_ID = "deviceId";
    public static final String PARAM_DEVICE_DESCRIPTION = "deviceDescription";
    public static final String PARAM_GCM_USER_ID = "gcmUserId";
    public static final String PARAM_GCM_TOKEN = "gcmToken";
    public static final String PARAM_COMMAND = "cmd";
    public static final String PARAM_FREIGHT_ORIGIN_ZIP = "originZip";
    public static final String PARAM_FREIGHT_DESTINY_ZIP = "destinyZip";
    public static final String PARAM_FREIGHT_ITEMS = "items";
    public static final String VERSION_PARAM = "version";
    public static final String MULTIPLE_SERVERS = "defaultSecondaryServers";

    /**
     * In this pattern, MM is month, mm is minutes, HH is the 24-hour clock and ss is seconds.
     * Swapping the case of a letter changes the field it reads or writes.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String LOGO_URL = "/image/logo.png";

    public static final String API_COMPUTE_FREIGHT = "/freight/compute";


    /**
     * Entries saved under these key strings can only be read back with the same string. Renaming a
     * value leaves earlier entries under the old key, and two constants with equal values would
     * share one entry.
     */
    public static final String PREFERENCES_NAME = "default";
    public static final String PREFERENCES_LAST_DATABASE_UPDATE = "lastDatabaseUpdate";
    public static final String PREFERENCES_LAST_DATABASE_UPDATE_TRY = "lastDatabaseUpdateTry";
    public static final String PREFERENCES_LAST_DATABASE_UPDATE_ERROR = "lastDatabaseUpdateError";
    public static final String PREFERENCES_GPS_LAST_ACCURACY = "gpsLastAccuracy";
    public static final String PREFERENCES_GPS_LAST_LATITUDE = "gpsLastLatitude";
    public static final String PREFERENCES_GPS_LAST_LONGITUDE = "gpsLastLongitude";
    public static final String PREFERENCES_GPS_LAST_COLLECT_TIME = "gpsLastCollectTime";
    public static final String PREFERENCES_GPS_LAST_PROVIDER = "lastProvider";
    public static final String PREFERENCES_GPS_POSITIONS = "gpsPositions";
    public static final String PREFERENCES_GPS_STATUS = "gpsStatus";
    public static final String PREFERENCES_LOGIN = "login";
    public static final String PREFERENCES_PASSWORD = "password";
    public static final String PREFERENCES_MONITOR_USER = "monitorUser";
    public static final String PREFERENCES_TASK_ID = "taskId";
    public static final String SEND_ORDER_ERROR = "sendOrderError";
    public static final String SEND_ORDER_ERROR_TASK_ID = "soerrortask";
    public static final String PREFERENCES_USER_ID = "userId";
    public static final String PREFERENCES_LANGUAGE = "locale";
    public static final String PREFERENCES_DISPLAY_FLEX_BALANCE = "displayFlexBalance";
    public static final String PREFERENCES_NUMBER_OF_CLIENTS = "nclients";
    public static final String PREFERENCES_NUMBER_OF_CONTACTS = "ncontacts";
    public static final String PREFERENCES_NUMBER_OF_PRODUCTS = "nproducts";
    public static final String PREFERENCES_SALESMAN_NAME = "name";
    public static final String PREFERENCES_INVALID_ID = "invalidId";
    public static final String PREFERENCES_CURRENT_VISIT_CLIENT_ID = "cvci";
    public static final String PREFERENCES_CURRENT_VISIT_CLIENT_NAME = "cvcn";
    /**
     * Stays distinct from "cvtl" so that an entry saved under the deprecated key does not collide
     * with the long-valued key that follows.
     */
    @Deprecated public static final String PREFERENCES_CURRENT_VISIT_TIME = "cvt";
    public static final String PREFERENCES_CURRENT_VISIT_TIME_LONG = "cvtl";
    public static final String PREFERENCES_CURRENT_VISIT_NOTES = "cvn";
    public static final String PREFERENCES_CURRENT_VISIT_REASON_ID = "cvri";
    public static final String PREFERENCES_CURRENT_VISIT_SCHEDULED_ID = "currVisitSchedId";
    public static final String PREFERENCES_CREATING_DB = "creatingDb";
    public static final String PREFERENCES_CALLS_TO_SEND = "callsToSend";
    public static final String PREFERENCES_TIME_LAST_CALL_SAVED = "timeLastCallToSend";
    public static final String PREFERENCES_UPDATE_TIME = "updateTime";
    public static final String PREFERENCES_SALESMAN_PHONE = "phone";
    public static final String PREFERENCES_GPS_PROVIDER = "gpsProvider";
    public static final String PREFERENCES_AVAILABLE_CREDIT_LIMIT = "availableCreditLimit";
    public static final String PREFERENCES_CUSTOMER_CREDIT_LIMIT = "customerCreditLimit";
    public static final String PREFERENCES_WORK_START_TIME = "workStartTime";
    public static final String PREFERENCES_WORK_END_TIME = "workEndTime";
    public static final String PREFERENCES_DATA_CONSUMED = "dataConsumed";
    public static final String PREFERENCES_BALANCE_FLEX = "balanceFlex";
    public static final String PREFERENCES_SHOULD_CHECK_STOCK = "shouldCheckStock";
    public static final String PREFERENCES_PRODUCTS_TAB_PRICING_TABLE_ID = "pricingTableId";

    public static final String REPEATED_CUSTOMER_ERROR_MSG = "Já existe cliente com o mesmo ";
    public static final String REPEATED_CUSTOMER_ERROR_TITLE = "Cliente repetido";
    /**
     * Release.LAST is the final enum constant, so appending a new release changes RELEASE and
     * VERSION with no edit here.
     */
    public static final Release RELEASE = Release.LAST;
    /**
     * VERSION reads a field of an enum instance, so it is not a compile-time constant and is only
     * set when this class initializes. With 7.71 as the last release, it is "7.71".
     */
    public static final String VERSION = RELEASE.name;
    /**
     * These are boxed Integers, so compare them with equals or by unboxing. Their values 1 and 2
     * share no bits, and NO_ORDER_AND_VISIT is 1 + 2 = 3, the same as 1 | 2.
     */
    public static final Integer NO_VISIT = 1;
    public static final Integer NO_ORDER = 2;
    public static final Integer NO_ORDER_AND_VISIT = NO_ORDER + NO_VISIT;

    /**
     * Declaration order carries meaning: LAST takes the final constant and after() compares
     * ordinals, so new releases must be appended at the end in ascending order. Each build value
     * shown is 0.
     */
    public enum Release {

        AJILI_ANDROID_4_04("4.04", 0,
                "Melhorias na comunicação com o servidor Velis, visando economia de bateria.",
                "Pequenas melhorias na tela de configuração.",
                "Consulta de endereco por CEP."),
        AJILI_ANDROID_4_05("4.05", 0,
                "Possibilidade de limite nos descontos por itens do pedido."),
        AJILI_ANDROID_4_06("4.06", 0,
                "Informações de markup no pedido, quando configurado."),
        AJILI_ANDROID_4_07("4.07", 0,
                "Saldo Flex no pedido, quando configurado."),
        AJILI_ANDROID_4_08("4.08", 0,
                "Utilizando forma/condição de pagamento utilizada na última compra do cliente (depende de nova versão do servidor).",
                "Permitindo desconto por condição de pagamento (configuração no servidor)."),
        AJILI_ANDROID_6_00("6.00", 0,
                "Novo layout."),
        AJILI_ANDROID_6_01("6.01", 0,
                "Pequenas correções na listagem de usuários e produtos."),
        AJILI_ANDROID_7_01("7.01", 0,
                "Nova tela de gerenciamento de vendas e visitas."),
        AJILI_ANDROID_7_02("7.02", 0,
                "Implementa comissão.",
                "Implementa aplicação de comissão no pedido e nos items"),
        AJILI_ANDROID_7_03("7.03", 0,
                "Implementa preço médio.",
                "Implementa cálculo de preço médio por kg"),
        AJILI_ANDROID_7_04("7.04", 0,
                "Alterando identidade visual.",
                "Inserindo nova identidade visual no app."),
        AJILI_ANDROID_7_05("7.05", 0,
                "Melhorias"),
        AJILI_ANDROID_7_06("7.06", 0,
                "Desconto progressivo.",
                "Filtro para promoções na listagem de produtos."),
        AJILI_ANDROID_7_07("7.07", 0,
                "Desconto progressivo.",
                "Aplicando desconto progressivo por tabela de preço do pedido."),
        AJILI_ANDROID_7_08("7.08", 0,
                "Desconto progressivo.",
                "Aplicando desconto progressivo por tabela de preço do pedido."),
        AJILI_ANDROID_7_09("7.09", 0,
                "Removendo produtos inativos ao clonar um pedido."),
        AJILI_ANDROID_7_10("7.10", 0,
                "Correção de bugs."),
        AJILI_ANDROID_7_11("7.11", 0,
                "Exibindo imagens de produtos."),
        AJILI_ANDROID_7_12("7.12", 0,
                "Edição de clientes."),
        AJILI_ANDROID_7_13("7.13", 0,
                "Corrigindo cadastro de clientes"),
        AJILI_ANDROID_7_14("7.14", 0,
                "Corrigindo filtro produtos"),
        AJILI_ANDROID_7_15("7.15", 0,
                "Exibindo código do produto ao compartilhar um pedido."),
        AJILI_ANDROID_7_16("7.16", 0,
                "Edição de orçamentos."),
        AJILI_ANDROID_7_17("7.17", 0,
                "Programando logout automático do usuário."),
        AJILI_ANDROID_7_18("7.18", 0,
                "Permitindo seleção de múltiplos servidores quando configurado."),
        AJILI_ANDROID_7_19("7.19", 0,
                "Exibindo taxas do produto em seus detalhes."),
        AJILI_ANDROID_7_20("7.20", 0,
                "Calculando IPI do pedido por produto."),
        AJILI_ANDROID_7_21("7.21", 0,
                "Imprimindo IPI, NCM do produto de acordo com parâmetro."),
        AJILI_ANDROID_7_22("7.22", 0,
                "Correção de alguns bugs ao clonar e editar orçamento."),
        AJILI_ANDROID_7_23("7.23", 0,
                "Trabalhando com produtos inativos no app."),
        AJILI_ANDROID_7_24("7.24", 0,
                "Tratando IPI do produto no item."),
        AJILI_ANDROID_7_25("7.25", 0,
                "Padronização do layout dos valores do pedido nos detalhes do pedido e na impressão."),
        AJILI_ANDROID_7_26("7.26", 0,
                "Tipo de frete",
                "Implementa tipo de frete no pedido."),
        AJILI_ANDROID_7_27("7.27", 0,
                "Ajustando layout da edição/inclusão de cliente/contato"),
        AJILI_ANDROID_7_28("7.28", 0,
                "Permitindo vendedor transformar um orçamento em pedido."),
        AJILI_ANDROID_7_29("7.29", 0,
                "Exibindo Código ERP e Id Erp do pedido"),
        AJILI_ANDROID_7_30("7.30", 0,
                "Criando regras para bloqueio de criação de pedidos"),
        AJILI_ANDROID_7_31("7.31", 0,
                "Criando regras para utilizar formas/condições de pagamentos por valor mínimo do pedido."),
        AJILI_ANDROID_7_32("7.32", 0,
                "Corrigindo compartilhamento do pedido no Android 11."),
        AJILI_ANDROID_7_33("7.33", 0,
                "Implementa data de entrega no pedido."),
        AJILI_ANDROID_7_34("7.34", 0,
                "Implementa código de rastreio de pedidos."),
        AJILI_ANDROID_7_35("7.35", 0,
                "Permite impressão de pedidos em impressoras térmicas."),
        AJILI_ANDROID_7_36("7.36", 0,
            "Implementa exibição de 'Orçamentos' em aba separada (Quando permitida a criação de 'Orçamentos')"),
        AJILI_ANDROID_7_37("7.37", 0,
            "Edição do endereço de entrega do cliente."),
        AJILI_ANDROID_7_38("7.38", 0,
            "Alterações no armazenamento de dados."),
        AJILI_ANDROID_7_39("7.39", 0,
            "Implementa cálculo de frete do pedido."),
        AJILI_ANDROID_7_40("7.40", 0,
            "Tratamento de tipo de frete."),
        AJILI_ANDROID_7_41("7.41", 0,
            "Implementa funcionamento de índice de preço."),
        AJILI_ANDROID_7_42("7.42", 0,
            "Busca todos os produtos (ativo/inativo) para o app."),
        AJILI_ANDROID_7_43("7.43", 0,
            "Cálculo de ICMS-ST."),
        AJILI_ANDROID_7_44("7.44", 0,
            "Exibição do código de barras do produto."),
        AJILI_ANDROID_7_45("7.45", 0,
            "Permite utilização de tabelas de preços inativas para o cliente."),
        AJILI_ANDROID_7_46("7.46", 0,
            "Estoque estimado de produtos do cliente."),
        AJILI_ANDROID_7_47("7.47", 0,
            "Suporte a notificações."),
        AJILI_ANDROID_7_48("7.48", 0,
            "Cálculo de frete utilizando Frenet."),
        AJILI_ANDROID_7_49("7.49", 0,
            "Altera funcionamento entre descontos e saldo flex do vendedor."),
        AJILI_ANDROID_7_50("7.50", 0,
            "Implementa código do cliente."),
        AJILI_ANDROID_7_51("7.51", 0,
            "Implementa condição/forma de pagamento por cliente."),
        AJILI_ANDROID_7_52("7.52", 0,
            "Implementa tabela de preço padrão na criação de cliente."),
        AJILI_ANDROID_7_53("7.53", 0,
            "Implementa mútiplas tabelas de preço em um pedido de venda."),
        AJILI_ANDROID_7_54("7.54", 0,
            "Implementa múltiplo de venda."),
        AJILI_ANDROID_7_55("7.55", 0,
            "Implementa margem de lucro."),
        AJILI_ANDROID_7_56("7.56", 0,
                "Implementa pronta entrega de pedido/orçamento."),
        AJILI_ANDROID_7_57("7.57", 0,
                "Iniciando suporte a funil de vendas'."),
        AJILI_ANDROID_7_58("7.58", 0,
                "Implementa 'tipo de pedido'."),
        AJILI_ANDROID_7_59("7.59", 0,
                "Adicionado campo Suframa aos dados do cliente."),
        AJILI_ANDROID_7_60("7.60", 0,
                "Implementa 'cashback no pedido'."),
        AJILI_ANDROID_7_61("7.61", 0,
                "Implementa funcionamento de 'campanha' no pedido."),
        AJILI_ANDROID_7_62("7.62", 0,
                "Implementa pedido sugerido como orçamento."),
        AJILI_ANDROID_7_63("7.63", 0,
                "Implementa recuperação de senha."),
        AJILI_ANDROID_7_64("7.64", 0,
                "Implementa possibilidade de transformar múltiplos orçamentos em pedidos."),
        AJILI_ANDROID_7_65("7.65", 0,
                "Implementa possibilidade de salvar edição do preço de venda do item."),
        AJILI_ANDROID_7_66("7.66", 0,
                "Implementa produto correlato."),
        AJILI_ANDROID_7_67("7.67", 0,
                "Implementa multi empresas offline."),
        AJILI_ANDROID_7_68("7.68", 0,
                "Implementa validação do valor mínimo do produto."),
        AJILI_ANDROID_7_69("7.69", 0,
                "Implementa modulo de distribuidor."),
        AJILI_ANDROID_7_70("7.70", 0,
                "Implementa categoria do cliente."),
        AJILI_ANDROID_7_71("7.71", 0,
                "Implementa novos impostos no app.");

        /**
         * Enum static fields initialize after all the constants exist, so values() already holds
         * every release here. Each values() call returns a fresh array, and index length - 1
         * selects the most recently declared release.
         */
        public static final Release LAST = values()[values().length -1];

        public final String name;
        public final int build;
        public final String[] notes;

        /**
         * The varargs notes array is stored as received and exposed as a public final field, so
         * the reference is fixed but its elements can still be reassigned.
         */
        Release(String name, int build, String... notes) {
            this.name = name;
            this.build = build;
            this.notes = notes;
        }

        /**
         * Does a linear scan in declaration order for an exact match on the version text,
         * returning the first matching release or null. "7.05" returns AJILI_ANDROID_7_05, while
         * "7.5" or "7.050" returns null; a null name returns null at once.
         */
        public static Release byName(String name) {
            if (name == null) return null;
            for (Release release : Release.values()) {
                if (name.equals(release.name)) {
                    return release;
                }
            }
            return null;
        }

        /**
         * Enum constants are singletons, so this equals check is an identity test against the last
         * declared release.
         */
        public boolean isLatest() {
            return LAST.equals(this);
        }

        /**
         * Compares declaration positions, not version strings or build numbers.
         * AJILI_ANDROID_7_10.after(AJILI_ANDROID_7_09) is true, a release compared with itself
         * gives false, and a null argument throws NullPointerException from ordinal().
         */
        public boolean after(Release version) {
            return ordinal() > version.ordinal();
        }
    }

}
