/*
 * Title-cases text: the first character, and each character after a delimiter match or a
 * whitespace character, goes through toTitleCase. Delimiter matches are copied unchanged, and null
 * or empty input yields an empty string.
 */
package com.welrozo.common.objects;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.context.annotation.Configuration;

@Configuration
public class ProperNamingUtil
{

	public static String capitalize(String str, final String delimitersRegex)
	{
		if (str == null || str.length() == 0)
		{
			return "";
		}

		Pattern delimPattern;
		if (delimitersRegex == null || delimitersRegex.length() == 0)
		{
			// With no pattern given, any non-word character counts as a delimiter, so "john-doe
			// smith" becomes "John-Doe Smith".
			delimPattern = Pattern.compile("\\W");
		}
		else
		{
			delimPattern = Pattern.compile(delimitersRegex);
		}

		Matcher delimMatcher = delimPattern.matcher(str);
		boolean deliminatorFound = delimMatcher.find();
		int delimeterStart = -1;
		if (deliminatorFound)
		{
			delimeterStart = delimMatcher.start();
		}

		int strLen = str.length();
		StringBuilder buffer = new StringBuilder(strLen);
		boolean capitalizeNext = true;
		for (int i = 0; i < strLen; i++)
		{
			// Only the start of the next match is tracked, so matches are consumed left to right
			// as the loop reaches them.
			if (deliminatorFound && i == delimeterStart)
			{
				int endIndex = delimMatcher.end();
				buffer.append(str.substring(i, endIndex));

				// the loop increment moves on to the first character after the delimiter
				i = endIndex - 1;
				deliminatorFound = delimMatcher.find();
				if (deliminatorFound)
				{
					delimeterStart = delimMatcher.start();
				}
				capitalizeNext = true;
			}
			else
			{
				char ch = str.charAt(i);
				if (capitalizeNext)
				{
					// Characters after the first are appended as given and not lower-cased, so
					// "mcDONALD" becomes "McDONALD".
					buffer.append(Character.toTitleCase(ch));
					capitalizeNext = false;
				}
				else
				{
					buffer.append(ch);
				}
				// Whitespace triggers capitalisation even when the pattern does not match it: with
				// pattern "-", the text "a b" gives "A B".
				if (Character.isWhitespace(ch))
				{
					capitalizeNext = true;
				}
			}
		}
		return buffer.toString();

	}
}
