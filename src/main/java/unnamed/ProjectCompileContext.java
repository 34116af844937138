/*
 * One compile run of a project in a given mode, producing a CompileContext. It sets up the
 * hardware statements, then compiles each task: the rung checker validates the ladder layout and
 * builds its graph of nodes and paths; each path's contacts become statements chained from the
 * enable of the node the path starts at, each node ORs the paths that enter it (compileBlock),
 * and each instruction node becomes its statement driven by that enable. The constants of the
 * operands are mapped to persistent symbols, numbered into the constant table, whose words
 * become value statements. The compiled form is laid out and written as bytecode.dat into the
 * project's transfer directory, when it has one. The layout of bytecode.dat was chosen here: the
 * init records, the setup and value statements, the force statements, then the statements of
 * each task in task order, each statement as its writeTo gives it, all as 4-byte big-endian
 * words. In memory the registers come first from the system memory start, then the constant
 * table. The layout of the mail accounts (mail.cfg) was chosen here too: their count, then for
 * each its id, address type, port, encryption, certificate type, session timeout and login type
 * as words, its name, IP address, server name, user name and password as UTF strings, and the
 * length and bytes of its certificate.
 */
package unnamed;

import com.renlalio.common.compile.AdcPersistSymTag;
import com.renlalio.common.compile.CompileContext;
import com.renlalio.common.compile.CompiledTable;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.plc.InternetServiceSMTP;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.rll.AdcRllProgram;
import com.renlalio.common.model.rll.RllRung;
import com.renlalio.common.model.tag.AdcTag;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

public class ProjectCompileContext extends ProjectCompiler {

    /** Block number of the first task's code in the block table; each further task takes the next. */
    public static final int FIRST_TASK_BLOCK = 0x10;

    /** The name of the compiled code in the transfer directory. */
    public static final String BYTECODE_FILE = "bytecode.dat";

    /** The constants' persistent symbols of this compile. */
    private ConstTagManager constTags;

    /** Where the constant table lies, once the registers are laid out. */
    private long constantTableStart;

    public ProjectCompileContext(AdcProject project, int mode) {
        super(project, mode);
        // A compile of the project runs with the forcing logic on.
        setForceEnabled(true);
    }

    public ConstTagManager getConstTags() {
        return constTags;
    }

    /** The address of a constant: the constant table's start plus its symbol's number. */
    public long getConstantAddress(AdcPersistSymTag symbol) {
        return constantTableStart + symbol.getNumber();
    }

    /**
     * Compiles the tasks and returns the result.
     */
    public CompileContext compile(List<AdcTask> tasks) {
        List<List<AbstractInstruction>> taskCode = new ArrayList<List<AbstractInstruction>>();
        try {
            // The constructor records its failure as an error and leaves the code factory unset.
            if (getCodeFactory() != null) {
                setup();
                getAllForceEntries().forEach(entry -> entry.setUsed(false));
                constTags = new ConstTagManager(this, 0);
                constTags.registerAllPrefixes();
                for (AdcTask task : tasks) {
                    taskCode.add(compileTask(task));
                }
                constTags.assignNumbers(null);
                registerConstantTable();
                ForceCommand forces = new ForceCommand(this);
                if (!forces.isEmpty()) {
                    registerStatement(forces);
                }
            }
        } catch (RuntimeException ex) {
            // A fault was recorded before it was thrown; anything else is an internal error.
            if (!(ex.getCause() instanceof CompileException)) {
                addExceptionError(CompileException.ErrorCode.INTERNAL_ERROR, ex, String.valueOf(ex));
            }
        } finally {
            endEditBatch();
        }
        setCurrentRung(null);
        if (hasSevereErrors()) {
            return new CompileContext(getErrors(), true);
        }
        return link(tasks, taskCode);
    }

    /** The statements of one task's program, in rung order. */
    private List<AbstractInstruction> compileTask(AdcTask task) {
        setTaskName(task.getTaskName());
        setTaskNumber(task.getTaskNumber());
        setTaskType(task.getTaskType());
        AdcRllProgram program = task.getProgram();
        RungList code = new RungList();
        if (program == null) {
            addErrorKind(CompileException.ErrorCode.TASK_MISSING_PROGRAM, task.getTaskName());
            return code.getStatements();
        }
        RungChecker checker = new RungChecker(this);
        List<SubtaskGroupSet> nodes = new ArrayList<SubtaskGroupSet>();
        collectNodes(checker.collectStarts(program), nodes);
        nodes.sort(Comparator.comparingInt(SubtaskGroupSet::getRow).thenComparingInt(node -> node.rungIndex));
        Set<RungGroup> visiting = new HashSet<RungGroup>();
        for (SubtaskGroupSet node : nodes) {
            enable(node, code, checker, visiting);
            checker.place(program, node.getRow(), node.rungIndex);
            ResultSet statement = new ResultSet(getHelperFactory());
            AbstractInstruction made = (AbstractInstruction) getCodeFactory().createStatement(this, node.getInstruction(), node.getPosition());
            if (node.getInstruction().getNumRungs() > 1) {
                ((ElementInstruction) made).setAdditionalEnables(inputLines(node).subList(1, node.getInstruction().getNumRungs()));
            }
            made.accept(statement);
            statement.getStatements().forEach(item -> code.addStatement(this, item));
        }
        return code.getStatements();
    }

    /** The instruction nodes reachable from the starts of enabled rungs, each once. */
    private void collectNodes(List<SubtaskGroupSet> starts, List<SubtaskGroupSet> nodes) {
        // A disabled rung is left out of the code.
        List<RungGroup> pending = new ArrayList<RungGroup>();
        starts.stream().filter(start -> !start.isDisabled()).forEach(pending::add);
        Set<RungGroup> seen = new LinkedHashSet<RungGroup>(pending);
        while (!pending.isEmpty()) {
            RungGroup group = pending.remove(pending.size() - 1);
            if (group.getInstruction() != null) {
                nodes.add((SubtaskGroupSet) group);
            }
            for (RungLeaf edge : group.getOutgoingEdges()) {
                if (edge.getTarget() != null && seen.add(edge.getTarget())) {
                    pending.add(edge.getTarget());
                }
            }
        }
    }

    /**
     * Gives the node its enable input: each entering path's contacts are compiled from the
     * enable of the node it starts at, and compileBlock ORs the paths. A loop the checker has
     * reported gives the null operand.
     */
    private void enable(SubtaskGroupSet node, RungList code, RungChecker checker, Set<RungGroup> visiting) {
        if (node.getPosition() != null) {
            return;
        }
        if (!visiting.add(node)) {
            node.setPosition(getNullOperand());
            return;
        }
        for (RungLeaf edge : node.getIncomingEdges()) {
            PathState path = (PathState) edge;
            SubtaskGroupSet start = (SubtaskGroupSet) path.getSource();
            enable(start, code, checker, visiting);
            EnableInput input = start.getPosition();
            for (Map.Entry<Integer, AdcInstruction> contact : path.getElements().entrySet()) {
                checker.place(path.getProgram(), contact.getKey() >> 16 & 0xFFFF, contact.getKey() & 0xFFFF);
                ElementInstruction statement = (ElementInstruction) getCodeFactory().createStatement(this, contact.getValue(), input);
                code.addStatement(this, statement);
                input = statement.getResult();
            }
            path.setPosition(input);
        }
        if (node.getInstruction() != null && node.getInstruction().getNumRungs() > 1) {
            node.setPosition(inputLines(node).get(0));
        } else {
            compileBlock(node, code);
        }
    }

    /**
     * The enable of each input line of a block with several (MAP, MREG, MINMAX), in line order:
     * the path that enters the line's row, or the null operand for a line nothing drives. The
     * lines are not ORed: the first enables the block and the others are its further inputs.
     */
    private List<EnableInput> inputLines(SubtaskGroupSet node) {
        List<EnableInput> lines = new ArrayList<EnableInput>();
        for (int placement : node.getInstruction().getRungPlacements()) {
            lines.add(node.getIncomingEdges().stream().map(edge -> (PathState) edge).filter(path -> path.getRow() == node.getRow() + placement - 1)
                    .map(PathState::getPosition).findFirst().orElse(getNullOperand()));
        }
        return lines;
    }

    /**
     * One value statement for each word of the constant table, by storage kind, at its byte
     * offset in the table.
     */
    private void registerConstantTable() {
        TreeMap<Long, StatementKind> kinds = new TreeMap<Long, StatementKind>();
        constTags.getBlockRanges().forEach((kind, blocks) -> blocks.keySet().forEach(start -> kinds.put(start, kind)));
        Iterator<List<Integer>> blockWords = constTags.getBlockWords().iterator();
        for (Map.Entry<Long, StatementKind> block : kinds.entrySet()) {
            List<Integer> words = blockWords.next();
            for (int i = 0; i < words.size(); i++) {
                registerStatement(block.getValue().createStatement(this, Long.valueOf(words.get(i)),
                        Integer.valueOf((int) (block.getKey() - constTags.getBaseNumber()) + i * 4)));
            }
        }
    }

    /** Lays the statements out, places the registers and tags, writes the code and sums it up. */
    private CompileContext link(List<AdcTask> tasks, List<List<AbstractInstruction>> taskCode) {
        List<AbstractInstruction> statements = new ArrayList<AbstractInstruction>(getStatementHandlers());
        statements.addAll(getSortedStatements());
        statements.addAll(buildForceSet().getStatements());
        int offset = 0;
        for (AbstractInstruction statement : statements) {
            statement.layoutAt(offset);
            offset += statement.getLength();
        }
        List<int[]> taskRanges = new ArrayList<int[]>();
        for (List<AbstractInstruction> code : taskCode) {
            int start = offset;
            for (AbstractInstruction statement : code) {
                statement.layoutAt(offset);
                offset += statement.getLength();
            }
            statements.addAll(code);
            taskRanges.add(new int[] { start, offset - start });
        }

        constantTableStart = mapAddress(getSysMemStartAddr());
        int constantTableSize = (int) (constTags.getEndNumber() - constTags.getBaseNumber());
        long registersEnd = constantTableStart + ((constantTableSize + 3) & ~3);
        long tagsEnd = getMemoryMap().getEnd();
        setDataSize(tagsEnd);

        IntegerHexList words = new IntegerHexList(getHelperFactory());
        statements.forEach(statement -> statement.writeTo(words));
        if (words.size() * 4 > getCodeMaxSize()) {
            addErrorKind(CompileException.ErrorCode.SIZE_ERR_INST_BUFFERS, words.size() * 4, getCodeMaxSize());
        }
        String transferDir = getProject().getTempXferDirName();
        if (transferDir != null) {
            try {
                words.writeTo(new File(transferDir, BYTECODE_FILE));
            } catch (CompileException ex) {
                addError(ex);
            }
        }

        CompileContext result = new CompileContext(getErrors(), hasSevereErrors());
        result.setMemoryMap(getMemoryMap());
        int projectStart = (int) getProjMemStartAddr();
        int systemStart = (int) getSysMemStartAddr();
        result.setBlock(CompileContext.CODE_BLOCK, 0, words.size() * 4);
        result.setBlock(CompileContext.DATA_BLOCK, projectStart, (int) tagsEnd - projectStart);
        result.setBlock(CompileContext.REGISTER_BLOCK, systemStart, (int) constantTableStart - systemStart);
        result.setBlock(CompileContext.CONSTANT_BLOCK, (int) constantTableStart, constantTableSize);
        // The values placed as the statements were written (force flags and values) follow the tags.
        result.setBlock(CompileContext.VALUE_BLOCK, (int) tagsEnd, (int) (getMemoryMap().getEnd() - tagsEnd));
        for (int i = 0; i < taskRanges.size(); i++) {
            result.setFunction(FIRST_TASK_BLOCK + i, taskRanges.get(i)[0] * 4, taskRanges.get(i)[1] * 4);
            // A rung's address, where a breakpoint on it halts the CPU, is that of its first statement.
            for (AbstractInstruction statement : taskCode.get(i)) {
                RllRung rung = tasks.get(i).getProgram().getRung(statement.getRungLocation()[0]);
                if (rung != null) {
                    result.setRungAddress(new Breakpoint(tasks.get(i).getTaskName(), rung.getRungNumber(), rung.getSubRungNumber()),
                            statement.getStartOffset() * 4);
                }
            }
        }
        result.setLayout(words.size() * 4, projectStart, getDataSize() - (projectStart - systemStart), getProjMemSize());
        result.setForceData(getProject().getForceData());
        result.setCompileTags(getProject().getTags());
        // Each retentive tag is a compiled item: sram_tbl.cfg lists its id, ssid_tbl.cfg its place.
        for (AdcTag tag : getProject().getTags()) {
            if (tag.isRetentiveMode()) {
                boolean array = tag.getRank() > 0;
                result.addCompiledItem(new CompiledTable(tag.getTagSystemId().getLongValue(), array ? tag.getNumRows() : -1,
                        array ? tag.getNumCols() : -1, result.getAddress(tag), tag.getDataSize()));
            }
        }
        result.setMailConfig(mailConfig());
        return result;
    }

    /** The project's mail accounts, laid out as the class comment says. */
    private byte[] mailConfig() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            List<InternetServiceSMTP> accounts = new ArrayList<InternetServiceSMTP>();
            getProject().getPlcConfig().getInternetServices().stream().filter(InternetServiceSMTP.class::isInstance)
                    .forEach(service -> accounts.add((InternetServiceSMTP) service));
            out.writeInt(accounts.size());
            for (InternetServiceSMTP account : accounts) {
                for (int word : new int[] { account.getIdNumber(), account.getAddressType(), account.getPort(), account.getEncryptionType(),
                        account.getCertificateType(), account.getSessionTimeout(), account.getLoginType() }) {
                    out.writeInt(word);
                }
                for (String text : new String[] { account.getDeviceName(), account.getIpAddress(), account.getServerURI(),
                        account.getLoginUserName(), account.getLoginPasswordString() }) {
                    out.writeUTF(Objects.toString(text, ""));
                }
                byte[] certificate = account.getCertificate() == null ? new byte[0] : account.getCertificate();
                out.writeInt(certificate.length);
                out.write(certificate);
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        return bytes.toByteArray();
    }
}
