/*
 * Carries a log tag, a message prefix and the lowest priority Android will log for that tag, all
 * fixed when the object is built. The varargs constructor joins its parts into a bracketed prefix
 * before calling the main constructor. formatMessage applies String.format with Locale.US only
 * when arguments are given and puts the prefix in front. debug and info build that string but do
 * not write it to the log.
 */
package unnamed;

import android.util.Log;

import java.util.Locale;

public class TaggedLogger
{

	public TaggedLogger(String logTag, String messagePrefix)
	{
		this.messagePrefix = messagePrefix;

		tag = logTag;
		logTagHelper = new LogTagHelper(tag);

		int level;
		// Finds the lowest priority from VERBOSE to ASSERT that Log.isLoggable accepts for the
		// tag; if none is accepted, the loop ends at ASSERT + 1, so isLoggable returns false for
		// every priority.
		for (level = Log.VERBOSE; level <= Log.ASSERT; ++level)
		{
			if (Log.isLoggable(tag, level))
				break;
		}

		this.level = level;
	}

	public TaggedLogger(String logTag, String... messagePrefixComponents)
	{
		this(logTag, buildPrefix(messagePrefixComponents));
	}

	private static String buildPrefix(String... components)
	{
		if (components.length == 0)
		{
			return "";
		}
		StringBuilder builder = new StringBuilder();
		builder.append('[');
		for (String component : components)
		{
			// The comma goes in once the builder holds more than the opening bracket, so ("a",
			// "b") gives "[a,b] "; no components give an empty prefix.
			if (builder.length() > 1)
			{
				builder.append(",");
			}
			builder.append(component);
		}
		builder.append(']');
		builder.append(' ');
		return builder.toString();
	}

	// Only formats the message; nothing is emitted.
	public void debug(String formatString, Object... args)
	{
		if (isLoggable(Log.DEBUG))
		{
			formatMessage(formatString, args);
		}
	}

	// Only formats the message; nothing is emitted.
	public void info(String formatString, Object... args)
	{
		formatMessage(formatString, args);
	}

	public String formatMessage(String formatString, Object... args)
	{
		if (args != null && args.length > 0)
		{
			// With no arguments the string is not passed to String.format, so a literal % in it is
			// kept as it is.
			formatString = String.format(Locale.US, formatString, args);
		}
		return messagePrefix.concat(formatString);
	}

	public boolean isLoggable(int priority)
	{
		return level <= priority;
	}

	public final String messagePrefix;
	public final String tag;
	public final LogTagHelper logTagHelper;
	public final int level;
}
