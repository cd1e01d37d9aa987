/*
 * Holds every field of one gun as text. GunPKDao.getGunDatasById fills it from the gun row's
 * columns of the same names, including the column spelled classs, so renaming a field here also
 * means changing that mapping.
 */
package cn.lorvaria.crossfireassist.data;

/**
 * Every field of one gun, as the compare page shows it.
 */
public class GunLevelData {
	/**
	 * An icon reference read from the gun row as stored.
	 */
	private String icon;
	private String name;
	private String buyway;
	/**
	 * Named to match the database column "classs", which the DAO reads by name.
	 */
	private String classs;
	private String hurt;
	private String speed;
	private String accuracy;
	private String running;
	private String range;
	private String ammo;
	private String armor;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBuyway() {
		return buyway;
	}

	public void setBuyway(String buyway) {
		this.buyway = buyway;
	}

	public String getClasss() {
		return classs;
	}

	public void setClasss(String classs) {
		this.classs = classs;
	}

	public String getHurt() {
		return hurt;
	}

	public void setHurt(String hurt) {
		this.hurt = hurt;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public String getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(String accuracy) {
		this.accuracy = accuracy;
	}

	public String getRunning() {
		return running;
	}

	public void setRunning(String running) {
		this.running = running;
	}

	public String getRange() {
		return range;
	}

	public void setRange(String range) {
		this.range = range;
	}

	public String getAmmo() {
		return ammo;
	}

	public void setAmmo(String ammo) {
		this.ammo = ammo;
	}

	public String getArmor() {
		return armor;
	}

	public void setArmor(String armor) {
		this.armor = armor;
	}
}
