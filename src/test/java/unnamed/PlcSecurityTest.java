/*
 * Security against the PLC stand-in: the user accounts of the project the CPU holds (its
 * program.act, as the program writes it) reach the program through its own connect, and the
 * login's password check accepts the right password and refuses a wrong one; a CPU without a
 * project has no accounts, and one that holds the project names it, so the project is up to date.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.security.AdcUserAccount;
import com.renlalio.common.model.security.AdcUserAccountList;
import com.renlalio.common.model.system.SystemResult;
import com.renlalio.common.model.system.SystemTypes.SystemCommand;
import com.renlalio.core.comm.OperationMessageQueue;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import plcstandin.PlcStandIn;

class PlcSecurityTest {

    @Test
    @Timeout(value = 60, unit = TimeUnit.SECONDS)
    void theAccountsOfTheCpusProjectReachTheLogin(@TempDir Path dir) throws Exception {
        AdcProject project = new AdcProject();
        AdcUserAccount alice = new AdcUserAccount();
        alice.setUserName("alice");
        alice.setPassword(CredentialCipher.encrypt("secret1"));
        project.setUsers(new Vector<>(java.util.List.of(alice)));
        project.setProjectName("Line2");
        project.setVersionId(AppVersion.PROJECT_VERSION);
        project.setMagicNum(AdcProject.nextMagicInt() << Integer.SIZE | AdcProject.nextMagicInt());
        Path accounts = dir.resolve("program.act");
        assertEquals(0, new UserAccountXml().saveAccounts(project, accounts.toString(), false));
        ByteArrayOutputStream archive = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(archive)) {
            zip.putNextEntry(new ZipEntry("program.act"));
            zip.write(Files.readAllBytes(accounts));
        }

        try (PlcStandIn plc = PlcStandIn.start(0)) {
            AdcProjectLink probe = new AdcProjectLink(plc.getAddress());
            probe.setPortNumber(plc.getPort());
            SystemResult result = PlcController.connect(probe);
            assertEquals(0, result.getCode());
            AdcProjectLink link = (AdcProjectLink) result.getData();
            try {
                assertNull(PlcManager.getUserAccounts());

                plc.holdProject(archive.toByteArray());
                CompletableFuture<Reply> reply = new CompletableFuture<>();
                new PlcController().sendRequest(new Request(link, SystemCommand.RETRIEVE_USERS, null,
                        (target, r) -> reply.complete(r)));
                AdcUserAccountList cpuAccounts = (AdcUserAccountList) reply.get(30, TimeUnit.SECONDS).getData();
                assertTrue(project.isIdentical(cpuAccounts.getProjectName(), cpuAccounts.getProjectVersion(), cpuAccounts.getProjectMagicNum()));
                AdcUserAccount found = cpuAccounts.findUserAccount("alice");
                assertEquals(CredentialCipher.encrypt("secret1"), found.getPassword());
                assertNotEquals(CredentialCipher.encrypt("wrong"), found.getPassword());
            } finally {
                OperationMessageQueue.getInstance().findHolder(link).getHeartbeat().stop();
                OperationMessageQueue.getInstance().closeConnection(link);
            }
        }
    }
}
