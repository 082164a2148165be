/*
 * Carries one errand order as used by both the order list and the detail view. It groups the
 * order's identity and state, the ordering user, the consignee and pickup points each with address
 * text and coordinates, and the chosen priced options. Amounts and times stay as strings, so parse
 * them before any calculation.
 */
package bean;

/**
 * 帮我办订单：列表(/agency/getMyOrders)与详情(/agency/getOrderInfo)共用，
 * payment_money 为接口的 total_price，time 为 add_time(秒级时间戳)
 */
public class DoHelpOrderBean {

	/**
	 * Two identifiers are kept, order_id and the order_sn serial; nothing here derives one from
	 * the other.
	 */
	private String order_id;
	private String order_sn;
	/**
	 * state and type are plain strings with no constants defined here, so compare them with equals
	 * against the values the server sends.
	 */
	private String state;
	private String type;
	private String order_user_id;
	private String order_user_nick;
	private String order_user_phone;
	/**
	 * Named differently from the API's total_price, so matching field names alone will not fill
	 * it.
	 */
	private String payment_money;
	/**
	 * Seconds, not milliseconds: "90" is 90000 ms once converted for Date or SimpleDateFormat.
	 */
	private String time;
	private String desc;
	private String consignee_name;
	private String consignee_phone;
	private String consignee_address;
	/**
	 * Coordinates are primitives, so an unset value reads as 0.0, never null; a 0.0/0.0 pair
	 * cannot be told apart from a real point there.
	 */
	private double consignee_lat;
	private double consignee_lon;
	private String pickup_name;
	private String pickup_phone;
	private String pickup_address;
	/**
	 * Same rule as the consignee coordinates: unset means 0.0.
	 */
	private double pickup_lat;
	private double pickup_lon;
	/**
	 * Each chosen option arrives already resolved to a name or bounds plus a price string, so
	 * showing it needs no lookup in DoHelpConfBean's option lists.
	 */
	private String transport_name;
	private String transport_price;
	private String urgent_price;
	private String cate_name;
	private String goods_price;
	/**
	 * weight_start and weight_end bound the chosen weight band, matching the start and end keys of
	 * DoHelpConfBean's weight options.
	 */
	private String weight_start;
	private String weight_end;
	private String weight_price;
	/**
	 * A raw string code; this class does not map it to a payment method name.
	 */
	private String pay_type;

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOrder_user_id() {
		return order_user_id;
	}

	public void setOrder_user_id(String order_user_id) {
		this.order_user_id = order_user_id;
	}

	public String getOrder_user_nick() {
		return order_user_nick;
	}

	public void setOrder_user_nick(String order_user_nick) {
		this.order_user_nick = order_user_nick;
	}

	public String getOrder_user_phone() {
		return order_user_phone;
	}

	public void setOrder_user_phone(String order_user_phone) {
		this.order_user_phone = order_user_phone;
	}

	public String getPayment_money() {
		return payment_money;
	}

	public void setPayment_money(String payment_money) {
		this.payment_money = payment_money;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getConsignee_name() {
		return consignee_name;
	}

	public void setConsignee_name(String consignee_name) {
		this.consignee_name = consignee_name;
	}

	public String getConsignee_phone() {
		return consignee_phone;
	}

	public void setConsignee_phone(String consignee_phone) {
		this.consignee_phone = consignee_phone;
	}

	public String getConsignee_address() {
		return consignee_address;
	}

	public void setConsignee_address(String consignee_address) {
		this.consignee_address = consignee_address;
	}

	public double getConsignee_lat() {
		return consignee_lat;
	}

	public void setConsignee_lat(double consignee_lat) {
		this.consignee_lat = consignee_lat;
	}

	public double getConsignee_lon() {
		return consignee_lon;
	}

	public void setConsignee_lon(double consignee_lon) {
		this.consignee_lon = consignee_lon;
	}

	public String getPickup_name() {
		return pickup_name;
	}

	public void setPickup_name(String pickup_name) {
		this.pickup_name = pickup_name;
	}

	public String getPickup_phone() {
		return pickup_phone;
	}

	public void setPickup_phone(String pickup_phone) {
		this.pickup_phone = pickup_phone;
	}

	public String getPickup_address() {
		return pickup_address;
	}

	public void setPickup_address(String pickup_address) {
		this.pickup_address = pickup_address;
	}

	public double getPickup_lat() {
		return pickup_lat;
	}

	public void setPickup_lat(double pickup_lat) {
		this.pickup_lat = pickup_lat;
	}

	public double getPickup_lon() {
		return pickup_lon;
	}

	public void setPickup_lon(double pickup_lon) {
		this.pickup_lon = pickup_lon;
	}

	public String getTransport_name() {
		return transport_name;
	}

	public void setTransport_name(String transport_name) {
		this.transport_name = transport_name;
	}

	public void setTransport_price(String transport_price) {
		this.transport_price = transport_price;
	}

	public String getUrgent_price() {
		return urgent_price;
	}

	public void setUrgent_price(String urgent_price) {
		this.urgent_price = urgent_price;
	}

	public String getCate_name() {
		return cate_name;
	}

	public void setCate_name(String cate_name) {
		this.cate_name = cate_name;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public String getWeight_start() {
		return weight_start;
	}

	public void setWeight_start(String weight_start) {
		this.weight_start = weight_start;
	}

	public String getWeight_end() {
		return weight_end;
	}

	public void setWeight_end(String weight_end) {
		this.weight_end = weight_end;
	}

	public void setWeight_price(String weight_price) {
		this.weight_price = weight_price;
	}

	public String getPay_type() {
		return pay_type;
	}

	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}
}
