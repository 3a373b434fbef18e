package psdi.util;

import java.util.Arrays;

/**
 * A system error of the upgrade, named by a message group and key with its parameters.
 */
public class MXSystemException extends Exception {

	public MXSystemException(String group, String key, Object[] params, Throwable cause) {
		super(group+"#"+key+(params == null ? "" : " "+Arrays.asList(params))+
			(cause == null ? "" : ": "+cause.getMessage()), cause);
	}
}
