package ch.dunes.scripting.api;

import java.util.ArrayList;
import java.util.List;

/**
 * An event that a type of an SDK module fires: a trigger, with named properties, or a gauge, with
 * a measured value.
 */
public class TypeEventDescription extends BrowsableDescription {

	public static final int TYPE_TRIGGER = 0;
	public static final int TYPE_GAUGE = 1;

	private int type;
	private Double maxValue;
	private Double minValue;
	private String numberFormat;
	private String unit;
	private List<TriggerProp> props = new ArrayList<TriggerProp>();

	public TypeEventDescription(String name) {
		super(name);
	}

	public int getType() {
		return type;
	}

	public void setType(int i) {
		type = i;
	}

	public void setMaxValue(Double value) {
		maxValue = value;
	}

	public void setMinValue(Double value) {
		minValue = value;
	}

	public void setNumberFormat(String format) {
		numberFormat = format;
	}

	public void setUnit(String string) {
		unit = string;
	}

	public void addProp(TriggerProp prop) {
		props.add(prop);
	}

	/**
	 * A gauge lists its range, unit and number format (null where not given); a trigger lists its
	 * properties.
	 */
	public String getAdditionalHyperInformations() {
		StringBuffer buffer = new StringBuffer();
		if (type == TYPE_GAUGE) {
			buffer.append("<b>Range : </b>"+minValue+" - "+maxValue+"\n");
			buffer.append("<b>Unit : </b>"+unit+"\n");
			buffer.append("<b>Number Format : </b>"+numberFormat+"\n");
		} else {
			buffer.append("<b>Properties</b>\n");
			for (TriggerProp prop : props) {
				buffer.append("\t- "+prop.getName()+" ("+prop.getType()+") : "+prop.getDisplayName()+"\n");
			}
			if (props.isEmpty()) {
				buffer.append("\t<i>none</i>\n");
			}
		}
		buffer.append("\n");
		buffer.append(super.getAdditionalHyperInformations());
		return buffer.toString();
	}

	public String getInfoName() {
		return getName();
	}

	public String getTypeInfo() {
		return type == TYPE_GAUGE ? "Gauge" : "Trigger";
	}

	/**
	 * A property that a trigger event carries.
	 */
	public static class TriggerProp extends BrowsableDescription {

		private String displayName;
		private String type;

		public TriggerProp(String name) {
			super(name);
		}

		public String getDisplayName() {
			return displayName;
		}

		public void setDisplayName(String string) {
			displayName = string;
		}

		public String getType() {
			return type;
		}

		public void setType(String string) {
			type = string;
		}

		public String getInfoName() {
			return getName();
		}

		public String getTypeInfo() {
			return "Trigger Property";
		}
	}
}
