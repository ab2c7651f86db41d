/*
 * Builds JSON text incrementally in one StringBuilder. Raw fragments go in unchanged through
 * append(String), while name/value pairs go through append(name, value), which escapes both parts
 * with appendQuoted and puts a comma before every pair after the first. Because no braces are
 * added here, callers write their own opening and closing text as raw fragments.
 */
package com.evtetec.tss.logging.util;

public class JsonBuilder
{
    private final StringBuilder builder = new StringBuilder();
    /**
     * Set once the first pair is written and never cleared, so raw appends do not affect comma
     * placement.
     */
    private boolean comma = false;

    public String toString()
    {
        return builder.toString();
    }

    public JsonBuilder append(String string)
    {
        builder.append(string);
        return this;
    }

    public JsonBuilder append(String name, String value)
    {
        // A null value skips the pair entirely, so neither the key nor a comma is emitted.
        if(value != null)
        {
            if(comma)
            {
                builder.append(",");
            }

            appendQuoted(name);
            builder.append(":");
            appendQuoted(value);
            comma = true;
        }
        return this;
    }

    public JsonBuilder appendQuoted(String s)
    {
        // A null string is written as the empty quoted string "".
        if(s == null)
        {
            builder.append("\"\"");
            return this;
        }
        builder.append("\"");
        for (char c : s.toCharArray())
        {
            if (c=='"')
            {
                builder.append("\\\"");
            }
            else if (c=='\\')
            {
                builder.append("\\\\");
            }
            else if (c=='/')
            {
                builder.append("\\/");
            }
            else if (c=='\b')
            {
                builder.append("\\b");
            }
            else if (c=='\f')
            {
                builder.append("\\f");
            }
            else if (c=='\n')
            {
                builder.append("\\n");
            }
            else if (c=='\r')
            {
                builder.append("\\r");
            }
            else if (c=='\t')
            {
                builder.append("\\t");
            }
            else if (c<' '||c>'\u007F')
            {
                String hex=Integer.toHexString(c&0xFFFF).toUpperCase();
                builder.append("\\u");
                for (int i=4-hex.length();i-->0;)
                {
                    builder.append("0");
                }
                builder.append(hex);
            }
            else
            {
                builder.append(c);
            }
        }
        builder.append("\"");
        return this;
    }

    /**
     * Returns the live buffer, so writes made through it bypass the comma tracking.
     */
    public StringBuilder getBuilder()
    {
        return builder;
    }
}
