/*
 * Loads a table of command names, numeric codes, operand counts and optional categories from the
 * "core/conf/AdcCommandCodeMap" resource at construction, then answers lookups by any column. Each
 * line is tokenized into fields. A code is either a plain literal read by Long.decode or a
 * relative expression that evaluateCode resolves against an earlier command or the last code read.
 * Entries keep file order, so a relative code can only refer to commands defined above it. Parse
 * and read problems go to the ProjectCompiler context, when there is one, instead of being thrown.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Iterator;
import java.util.LinkedList;

public class CommandCodeMap
{
    private ProjectCompiler context=null;
    /**
     * Code of the most recently parsed line; a relative expression without a command name builds
     * on it, e.g. previous code 0x100 and "+2" give 0x102.
     */
    private int baseCode=0;
    /**
     * Each array is {name String, code Integer, operand count Integer or null when unparsable,
     * category String or ""}; find's field argument indexes into it.
     */
    private LinkedList<Object[]> entries=new LinkedList<Object[]>();

    public CommandCodeMap(ProjectCompiler context)
    {
        this.context=context;
        try (Reader reader=new BufferedReader(new InputStreamReader(ResourceLoader.getResourceStream("core/conf/AdcCommandCodeMap"))))
        {
            StreamTokenizer s = createTokenizer(reader);
            while(nextToken(s, null)!= StreamTokenizer.TT_EOF)
            {
                // Blank or comment-only lines produce just an end-of-line token and create no
                // entry.
                if (s.ttype == StreamTokenizer.TT_EOL) continue;
                String commandName=s.sval;
                nextToken(s, commandName);
                Long l;
                try
                {
                    // Long.decode would accept a leading sign, so any text with + or - is sent to
                    // evaluateCode; a bare command name makes decode throw and is routed there
                    // too.
                    if (!s.sval.contains("+") && !s.sval.contains("-"))
                    {
                        l = Long.decode(s.sval);
                    }
                    else l = evaluateCode(s.sval, commandName);
                }
                catch (NumberFormatException e)
                {
                    l = evaluateCode(s.sval, commandName);
                }
                Integer code = new Integer(l.intValue());
                // Recording this code before the next line is read is what lets that line's
                // relative expression build on it.
                baseCode = code;
                nextToken(s, commandName);
                Integer operands = null;
                try
                {
                    operands = Integer.valueOf(s.sval);
                }
                catch (Exception e)
                {
                    reportError(CompileException.ErrorCode.CMD_CODE_ERR_PARSE, s.sval, commandName);
                }
                String category = "";
                // A token other than end of line after the operand count is the category, and one
                // more token, the line end, is consumed after it.
                if (nextToken(s, commandName) != '\n')
                {
                    category = s.sval;
                    nextToken(s, commandName);
                }
                entries.add(new Object[]{commandName, code, operands, category});
            }
        }
        catch (IOException e)
        {
            reportError(CompileException.ErrorCode.FILE_ERR_READ, "core/conf/AdcCommandCodeMap", e.getMessage());
        }
    }

    /**
     * Evaluates a code expression of the form [NAME](+|-)OFFSET, relative to the
     * named command's code or to the previously read code.
     */
    protected Long evaluateCode(String s, String commandName)
    {
        // Digits and underscore become word characters and + and - ordinary characters, so
        // "START+0x10" splits into the word START, the '+' token and the word 0x10.
        StreamTokenizer t = new StreamTokenizer(new StringReader(s));
        t.ordinaryChars(48, 57);
        t.ordinaryChar(43);
        t.ordinaryChar(45);
        t.wordChars(48, 57);
        t.wordChars(95, 95);
        int sum = this.baseCode;
        // A leading name supplies the base, e.g. START coded 0x200 with "+3" gives 0x203; a name
        // standing alone returns that command's code.
        if (nextToken(t, commandName) == StreamTokenizer.TT_WORD)
        {
            sum = requireCode(t.sval, commandName).intValue();
            if (nextToken(t, commandName) == StreamTokenizer.TT_EOF)
            {
                return new Long(sum & 0xFFFFFFFF);
            }
        }
        // The current token is the operator: the first token when there was no name, otherwise the
        // token after the name.
        int op = t.ttype;
        nextToken(t, commandName);
        int operand = 0;
        try
        {
            // On a bad number the error is reported and the operand stays 0, so the base code is
            // returned unchanged.
            operand = Integer.decode(t.sval).intValue();
        }
        catch (Exception e1)
        {
            reportError(CompileException.ErrorCode.CMD_CODE_ERR_PARSE, t.sval, commandName);
        }
        switch (op)
        {
            case 43:
                sum += operand;
                break;
            case 45:
                sum -= operand;
                break;
            default:
                // Any other token in operator position, such as a second name, reports
                // CMD_CODE_ERR_OPR with its token type.
                reportError(CompileException.ErrorCode.CMD_CODE_ERR_OPR, Integer.valueOf(op), s, commandName);
                break;
        }
        return new Long(sum & 0xFFFFFFFF);
    }

    private int nextToken(StreamTokenizer t, String commandName)
    {
        try
        {
            return t.nextToken();
        }
        catch (Exception e)
        {
            reportError(CompileException.ErrorCode.CMD_CODE_ERR_TOKEN, commandName);
        }
        // On a read failure -1 is returned after reporting, which equals TT_EOF, so the callers'
        // token loops stop.
        return -1;
    }

    public Object[] find(Object key, int field)
    {
        return findEntry(key, field, null);
    }

    /**
     * Linear scan in file order with the first match winning; when commandName is given, the
     * search starts after that command's entry, and if that name is absent the iterator is
     * exhausted and null is returned.
     */
    public Object[] findEntry(Object key, int field, String commandName)
    {
        Iterator<Object[]> i = this.entries.iterator();
        if (commandName != null)
        {
            // skip entries up to and including the named command
            while ((i.hasNext()) && (!((String)i.next()[0]).equals(commandName)));
        }
        while (i.hasNext())
        {
            Object[] entry = i.next();
            if (key.equals(entry[field]))
            {
                return entry;
            }
        }
        return null;
    }

    public Integer getCode(String commandName)
    {
        Object[] entry = find(commandName, 0);
        if (entry != null) return (Integer)entry[1];
        reportError(CompileException.ErrorCode.CMD_CODE_ERR_CMD, commandName);
        // Unknown names report CMD_CODE_ERR_CMD and yield 0.
        return Integer.valueOf(0);
    }

    public Integer requireCode(String codeCommand, String commandName)
    {
        Integer code = getCode(codeCommand);
        // Code 0 counts as failure here, so a command whose real code is 0 also raises
        // CMD_CODE_ERR_CODECMD when used as a base.
        if (code.intValue() == 0) reportError(CompileException.ErrorCode.CMD_CODE_ERR_CODECMD, codeCommand, commandName);
        return code;
    }

    private StreamTokenizer createTokenizer(Reader reader)
    {
        StreamTokenizer t = new StreamTokenizer(reader);
        t.resetSyntax();
        // Every printable ASCII character is a word character, so tokens split only on whitespace
        // and commas; '#' starts a comment to the line end, quotes delimit strings, and newlines
        // are returned as tokens so that each line forms one entry.
        t.wordChars(33, 126);
        t.whitespaceChars(0, 32);

        t.whitespaceChars(44, 44);
        t.commentChar(35);
        t.quoteChar(34);
        t.quoteChar(39);
        t.eolIsSignificant(true);
        return t;
    }

    private void reportError(CompileException.ErrorCode msgCode, Object... msgArgs)
    {
        // Without a context, errors are dropped silently.
        if(context!=null) context.addErrorKind(msgCode, msgArgs);
    }
}
