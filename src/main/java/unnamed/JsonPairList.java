/*
 * Turns a flat JSON object into an ArrayList of name/value string pairs and answers lookups over
 * them. The JSON constructor copies each key and its value into a JsonPair, in the order returned
 * by names(), and records the key count. containsName scans the pairs in order, and the index
 * getters read a pair by position.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonPairList extends ArrayList<JsonPairList.JsonPair> {
        /**
         * Only the JSON constructor sets this; the empty constructor and later add or remove calls
         * leave it unchanged, so it can differ from size().
         */
        public int count = 0;

	/**
	 * Default constructor
	 * 
	 */
        public JsonPairList() {
        }

        public JsonPairList(JSONObject json) throws JSONException {
            this.count = json.length();

            for (int i = 0; i < this.getCount(); ++i) {
                JsonPair pair = new JsonPair();
                Object value;
                pair.setName((String) json.names().get(i));
                value = json.get(pair.getName());
                // Every value must be a JSON string; a number, boolean, nested object or JSON null
                // makes this cast throw ClassCastException.
                pair.setValue((String) value);
                this.add(pair);
            }
        }

        public boolean containsName(String pName){
            Iterator<JsonPair> itr = this.iterator();
            boolean result = false;

            while(itr.hasNext()){

            	if(itr.next().getName().equals(pName)){
            		result = true;
            		break;
            	}
            }

            return result;
        }

	public String getValue(int i) { return get(i).getValue(); }
	public String getName(int i) { return get(i).getName(); }

	public class JsonPair implements Serializable {

		/**
		 * Name
		 */
		public String name;

		/**
		 * Value
		 */
		public String value;

		/**
		 * Get value.
		 *
		 * @returns Returns the value.
		 */
		public String getValue() {
			return value;
		}

		/**
		 * Get name.
		 *
		 * @returns Returns the name.
		 */
		public String getName() {
			return name;
		}

		/**
		 * Set value.
		 *
		 * @param value The value to set.
		 */
		public void setValue(String value) {
			this.value = value;
		}

		/**
		 * Set name.
		 *
		 * @param name The name to set.
		 */
		public void setName(String name) {
			this.name = name;
		}

	}

	public final int getCount() { return this.count; }
}
