/*
 * A plain holder of Sheat, Money, Quality and ModelName values, with a readable toString.
 */
package it.mahd.taxidriver.model;

public class Prices {
	private int Sheat;
	private double Money;
	private int Quality;
	private String ModelName;


	public int getSheat() {
		return Sheat;
	}

	public void setSheat(int sheat) {
		Sheat = sheat;
	}

	public double getMoney() {
		return Money;
	}

	public void setMoney(double money) {
		Money = money;
	}

	public int getQuality() {
		return Quality;
	}

	public void setQuality(int quality) {
		Quality = quality;
	}

	public String getModelName() {
		return ModelName;
	}

	public void setModelName(String modelName) {
		ModelName = modelName;
	}

	/**
	 * For example, Sheat 4, Money 12000.0, Quality 1 and ModelName X give ClassPojo [Sheat = 4,
	 * Money = 12000.0, Quality = 1, ModelName = X]; a null ModelName prints as null.
	 */
	@Override
	public String toString() {
		return "ClassPojo [Sheat = " + Sheat + ", Money = " + Money + ", Quality = " + Quality + ", ModelName = " + ModelName + "]";
	}
}
