/*
 * Holds one navigation drawer entry: a title, a type int for which three DRAWER_ITEM constants are
 * defined, an icon resource, a tag, a fragment class, a position and an external flag.
 */
package it.ralsabex.metalgearplanet.app;

public class DrawerItem {

	public static final int DRAWER_ITEM_NORMAL = 0;
	public static final int DRAWER_ITEM_SMALL = 1;
	public static final int DRAWER_ITEM_SOCIAL = 2;

	private ItemTag tag;
	private Class fragmentClass;
	private String title;
	private boolean external;
	public ItemTag getTag() {
		return tag;
	}

	public void setTag(ItemTag value) {
		tag = value;
	}

	/**
	 * @return the fragmentClass
	 */
	public Class getFragmentClass() {
		return fragmentClass;
	}

	/**
	 * @param fragmentClass the fragmentClass to set
	 */
	public void setFragmentClass(Class fragmentClass) {
		this.fragmentClass = fragmentClass;
	}
	
	/**
	 * No constructor sets it, so it stays 0 until setPosizione is called.
	 */
	private int position;
	/**
	 * @return the position
	 */
	public int getPosizione() {
		return position;
	}

	
	public void setPosizione(int position){
		this.position = position;
	}
	
	
	/**
	 * @param title the title to set
	 */
	public void setTitolo(String title) {
		this.title = title;
	}
	
	public String getTitolo() {
		return title;
	}
	
	private int type;

	public void setTipo(int value) {
		type = value;
	}

	public int getTipo() {
		return type;
	}

	private int iconResource;

	/**
	 * @return the iconResource
	 */
	public int getIconResource() {
		return iconResource;
	}

	/**
	 * @param iconResource the iconResource to set
	 */
	public void setIconResource(int iconResource) {
		this.iconResource = iconResource;
	}

	public boolean isExternal() {
		return external;
	}

	public void setExternal(boolean external) {
		this.external = external;
	}
	/**
	 * The constructors chain from four to three to two arguments. external is false unless the
	 * four-argument form sets it, and iconResource stays 0 with the two-argument form.
	 */
	public DrawerItem(String item, int type) {
		this.title = item;
		this.type = type;
		external = false;
	}

	public DrawerItem(String item, int type, int iconResource) {
		this(item, type);
		this.iconResource = iconResource;
		external = false;
	}
	public DrawerItem(String item, int type, int iconResource, boolean external) {
		this(item, type, iconResource);
		this.external = external;
	}
}
