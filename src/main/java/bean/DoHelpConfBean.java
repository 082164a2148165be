/*
 * Holds the pricing setup for errands: a starting fare that covers a starting distance, a price
 * for each further distance segment, and option lists for transport, weight bands, urgency and
 * goods category. The option lists are raw string maps, so every price inside them must be parsed
 * before arithmetic.
 */
package bean;

import java.util.List;
import java.util.Map;

/**
 * 跑腿费用配置(/agency/getConf)：起步距离(公里)、起步价、每多少公里、每段价格，
 * 以及交通工具、重量、加急、物品类型的选项
 */
public class DoHelpConfBean {

	/**
	 * The four fare fields are ints, so they cannot hold fractional kilometres or prices; anything
	 * finer is lost on parsing.
	 */
	private int start_distance;
	private int start_price;
	private int per_distance;
	private int per_price;
	/** id、name、price */
	private List<Map<String, String>> transport;
	/** id、start、end、price */
	private List<Map<String, String>> weight;
	/** id、price */
	private List<Map<String, String>> urgent;
	/** id、name */
	private List<Map<String, String>> cate;

	public int getStart_distance() {
		return start_distance;
	}

	public void setStart_distance(int start_distance) {
		this.start_distance = start_distance;
	}

	public int getStart_price() {
		return start_price;
	}

	public void setStart_price(int start_price) {
		this.start_price = start_price;
	}

	public int getPer_distance() {
		return per_distance;
	}

	public void setPer_distance(int per_distance) {
		this.per_distance = per_distance;
	}

	public int getPer_price() {
		return per_price;
	}

	public void setPer_price(int per_price) {
		this.per_price = per_price;
	}

	public List<Map<String, String>> getTransport() {
		return transport;
	}

	public void setTransport(List<Map<String, String>> transport) {
		this.transport = transport;
	}

	public List<Map<String, String>> getWeight() {
		return weight;
	}

	public void setWeight(List<Map<String, String>> weight) {
		this.weight = weight;
	}

	public List<Map<String, String>> getUrgent() {
		return urgent;
	}

	public void setUrgent(List<Map<String, String>> urgent) {
		this.urgent = urgent;
	}

	public List<Map<String, String>> getCate() {
		return cate;
	}

	public void setCate(List<Map<String, String>> cate) {
		this.cate = cate;
	}
}
