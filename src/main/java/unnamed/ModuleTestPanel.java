/*
 * Defines the base Swing panel that tests one high-speed I/O or AMC module and shows its live
 * feedback. The constructor builds a test config whose key comes from the module's class and its
 * first three location numbers. setModule and updateModuleKey keep that key, and the row labels,
 * in step when the module is moved or renamed. startTest creates a polling runner that reports
 * each sample to an inner listener, which passes it to onTestData only while the online bit is
 * set. onTestData then fans the sample out to position, velocity, pin and error setters that do
 * nothing here.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcHighSpeedIoModule;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcModuleKey;
import com.renlalio.common.model.plc.HsNamedModuleDictionaryIfc;
import com.renlalio.common.model.plc.amc.AdcAmcAxisSetup;
import com.renlalio.common.model.plc.amc.AdcAmcModule;
import com.renlalio.common.model.plc.hsio.AdcHsChannelSetup;
import com.renlalio.common.model.plc.hsio.AdcHsTestConfig;
import com.renlalio.common.model.plc.hsio.AdcHsTestData;
import com.renlalio.common.model.plc.hsio.AdcHsTestDataListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;

public class ModuleTestPanel extends JPanel implements ModuleTestView {
   // Static labels
   //------------------------------------------------------------------------
   protected static final String onStatusLabel = ResourceLoader.getString(
      "apps/uilabels/AdcModuleView", "ON_STATUS");
   protected static final String offStatusLabel = ResourceLoader.getString(
      "apps/uilabels/AdcModuleView", "OFF_STATUS");
   protected static final String unknownStatusLabel = ResourceLoader.getString(
      "apps/uilabels/AdcModuleView", "UNKNOWN_STATUS");

   // Eventual Module Errors description
   //------------------------------------------------------------------------
   public static enum ModuleError {
      /**
       * Arrives as the message argument of a test-data callback; onTestData routes any ModuleError
       * message to showError instead of reading the sample.
       */
      ErrorNotHSO,
      ErrorMissingHSO;
   }

   /**
    * onTestData maps P1 to P6 one-to-one onto the sample's getInput1 to getInput6 values.
    */
   protected enum InputPin {
      P1,
      P2,
      P3,
      P4,
      P5,
      P6
   }

   /**
    * Channels 1 and 2 have A and B outputs and channels 3 to 6 have one each, matching the eight
    * output getters read in onTestData.
    */
   protected enum OutputPin {
      P1A,
      P1B,
      P2A,
      P2B,
      P3,
      P4,
      P5,
      P6
   }

   /**
    * Stays null with the no-argument constructor, so getModuleName then returns an empty string.
    */
   protected AdcModule module = null;
   protected AdcModuleKey moduleKey = null;
   /**
    * Only the one-argument constructor fills this, and updateModuleKey writes through it, so that
    * method needs this constructor to have run.
    */
   protected AdcHsTestConfig testConfig =  null;
   /**
    * Non-null only between startTest and stopTestRunner; sendChannelIds forwards nothing while it
    * is null.
    */
   protected HsTestPollTask testRunner = null;
   protected ProgressDialog testSession = null;
   /**
    * While this is null or empty, applyChannelNames does nothing.
    */
   protected Vector<HsChannelRow> channelRows = null;

   /**
    * Constructor.
    */
   public ModuleTestPanel() {
   }

   /**
    * Constructor
    *
    * @param module
    */
   public ModuleTestPanel(AdcModule module) {
      // Assigned before the key is built, because the key takes its type from module.getClass().
      this.module = module;
      // The field is still null when this body runs, so this branch runs on every call of this
      // constructor.
      if (testConfig == null) {
         testConfig = new AdcHsTestConfig();
         // The module must implement HsNamedModuleDictionaryIfc or this cast throws
         // ClassCastException.
         int[] moduleLocationArray = PlcManager.getPlc().getHsModuleLocation((HsNamedModuleDictionaryIfc) module);
         // Only the first three location numbers go into the key; setModule passes them in the
         // order group, base, slot.
         moduleKey = new AdcModuleKey(module.getClass(), new int[] { moduleLocationArray[0],moduleLocationArray[1],moduleLocationArray[2]});
         testConfig.setModuleKey(moduleKey);
         testConfig.setChannelId(0);
      }
   }

   // -----------------------------------------------------------------------
   // Interface methods
   // -----------------------------------------------------------------------
   @Override
   public int getSortOrder() {
      // Returns -1, and setSortOrder ignores its argument, so this class keeps no sort order.
      return -1;
   }

   @Override
   public void setSortOrder(int sortOrder) {
   }

   /**
    * The panel is its own view, so the tabbed pane adds this object directly.
    */
   public JComponent getView() {
      return this;
   }

   /**
    * activate and deactivate do nothing in this class; the tabbed pane calls them when the
    * selected tab changes.
    */
   public void activate() {
   }

   public void deactivate() {
   }

   @Override
   public void setTabIndex(int index) {
   }

   protected void init() {
   }

   public void addMenuAction(Action aFromAction) {
   }

   /**
    * Does nothing in this class; applyChannelNames calls it once for each channel whose default
    * name matches a row.
    */
   protected void setChannelLabel(String labelText, int channelId) {
   }

   /**
    * Retrieves the module key.
    */
   public AdcModuleKey getModuleKey() {
      return moduleKey;
   }

   /**
    * Retrieves the module name.
    */
   public String getModuleName() {
      // Stays empty for a null module or one of neither type.
      String moduleName = "";
      if (module instanceof AdcHighSpeedIoModule) {
         moduleName = ((AdcHighSpeedIoModule) module).getModuleName();
      } else if (module instanceof AdcAmcModule) {
         moduleName = ((AdcAmcModule) module).getModuleName();
      }
      return moduleName;
   }

   /**
    * Assigns an HS configuration module (either output module or AMC module).
    * Applies the given location to its config moduleKey so it matches the current
    * project addressing. Also applies the current channel names to its table.
    */
   public void setModule(AdcModule theModule, AdcModuleKey.Location location) {
      // Assigned first, because updateModuleKey takes the key's class from this field.
      this.module = theModule;
      // Update the instance key with new addressing
      updateModuleKey(new int[] { location.getGroup(), location.getBase(),
         location.getSlot(), });
      // Update the table with the module's channel or axis names
      if (theModule instanceof AdcHighSpeedIoModule) {
         applyChannelNames(((AdcHighSpeedIoModule) theModule)
            .getNamedChannels());
      } else if (theModule instanceof AdcAmcModule) {
         applyAxisNames(((AdcAmcModule) theModule).getNamedAxes());
      }
   }

   /**
    * Changes the moduleKey with the loaction passed from parent.
    */
   protected void updateModuleKey(int[] moduleLctn) {
      // Throws ArrayIndexOutOfBoundsException if the array has fewer than three entries; any extra
      // entries are ignored.
      AdcModuleKey newKey = new AdcModuleKey(module.getClass(), new int[] {
         moduleLctn[0], moduleLctn[1], moduleLctn[2] });
      // The config and the field get the same new key object, so the running test and getModuleKey
      // agree.
      testConfig.setModuleKey(newKey);
      moduleKey = newKey;
   }

   /**
    * Searches the given dictionary for matches for each channel name in the
    * config model, and updates the row name.
    */
   protected void applyChannelNames(AdcHsChannelSetup[] channels) {

      if (channels != null) {
         if (channelRows != null && !channelRows.isEmpty()) {
            for (HsChannelRow row : channelRows) {
               for (AdcHsChannelSetup adcHsChannelSetup : channels) {
                  // Rows and channels are matched on the default channel name, not the user's
                  // name, so a rename still finds its row. Every row is checked against every
                  // channel, and a duplicate default name labels the row more than once.
                  if (row.getChannel().getDefaultChannelName()
                        .equals(adcHsChannelSetup.getDefaultChannelName())) {
                     AdcModule adcModule = getModule();
                     // Stays 0 when the current module is neither HS nor AMC.
                     Integer displayNumber = 0;
                     if (adcModule instanceof AdcHighSpeedIoModule) {
                        displayNumber = ((AdcHighSpeedIoModule) adcModule)
                              .getChannelDisplayNumber(adcHsChannelSetup
                                    .getChannelName());
                     } else if (adcModule instanceof AdcAmcModule) {
                        displayNumber = ((AdcAmcModule) adcModule)
                              .getChannelDisplayNumber(adcHsChannelSetup
                                    .getChannelName());
                     }
                     setChannelLabel(adcHsChannelSetup.getChannelName(),
                        displayNumber);
                     // Runs after setChannelLabel so the row reads the new name.
                     row.refreshName();
                  }
               }
            }
         }
      }
   }

   /**
    * Does nothing in this class; setModule and the tabbed pane call it with the AMC's named axes.
    */
   protected void applyAxisNames(AdcAmcAxisSetup[] axes) {
   }
   // -----------------------------------------------------------------------
   // Online state handlers
   // -----------------------------------------------------------------------

   /**
    * Tell the view that it is now online.
    */
   public void onOnline() {
      // In simulator mode the online bit is cleared even after an online event, so test data is
      // dropped.
      setOnlineFlag(!PlcManager.getProjectLink().isSimulatorMode());
   }

   /**
    * Tell the view that it is offline.
    */
   public void onOffline() {
      setOnlineFlag(false);
   }

   /**
    * All three must hold: the connection is online, the link is not in simulator mode, and the PLC
    * state equals 1.
    */
   protected void updateOnlineFlag() {
      setOnlineFlag(OnlineState.isOnline()
            && !PlcManager.getProjectLink().isSimulatorMode()
            && (PlcManager.getState() == 1));
   }

   protected void clearRunningFlag() {
      setRunningFlag(false);
   }

   // -----------------------------------------------------------------------
   // Flags
   // -----------------------------------------------------------------------
   /**
    * Bitmask with set and clear states.
    */
   private int flags = 0;

   // manage the states
   // --------------------------------------------------------------------------
   private final int STATE_NONE = 0;
   /**
    * Each state owns one bit of flags, so online and running are set and cleared independently.
    */
   private final int STATE_ONLINE = 0x0001;
   private final int STATE_RUNNING = 0x0002;

   /**
    * The test is > 0 rather than != 0, which works because both masks are small positive bits.
    */
   protected boolean isOnline() {
      return (flags & STATE_ONLINE) > 0;
   }

   protected boolean isRunning() {
      return (flags & STATE_RUNNING) > 0;
   }

   /**
    * Synchronized so two threads changing different bits cannot lose each other's update. For
    * example, with flags 0x3, clearing STATE_ONLINE gives 0x3 & ~0x1 = 0x2, and the running bit
    * stays set.
    */
   private synchronized void setFlag(boolean on, int mask) {
      if (on) {
         flags |= mask;
      } else
         flags &= ~mask;
   }

   protected void setOnlineFlag(boolean on) {
      setFlag(on, STATE_ONLINE);
   }

   protected void setRunningFlag(boolean on) {
      setFlag(on, STATE_RUNNING);
   }

   // -----------------------------------------------------------------------
   // Data transfer
   // -----------------------------------------------------------------------

   /**
    * Returns all data tables for this view.
    */
   @Override
   public List<? extends JTable> getTables() {
      // Returns a new empty list on every call; this class exposes no tables or test items.
      return new ArrayList<JTable>();
   }

   /**
    * Returns the user-entered data items.
    */
   @Override

   public List<ConfigItem> collectItems() {
      return new ArrayList<ConfigItem>();
   }

   /**
    * Returns the state we were passed.
    *
    * @param restoreState
    *           the current state, which will be returned
    * @param flags
    *           the flags for how we are calling this method
    */
   @Override
   public HashMap<String, Object> fillState(HashMap<String, Object> restoreState,
         int flags) {
      // Returns the map it was given, unchanged, and ignores flags.
      return restoreState;
   }

   // -----------------------------------------------------------------------
   // Tab ready state
   // -----------------------------------------------------------------------
   @Override
   public boolean isReady() {
      return true;
   }

   protected synchronized void sendChannelIds(Vector<Integer> channelIds) {
      // The ids reach the runner only while a test is running and no testSession is set; otherwise
      // they are dropped without notice.
      if (testSession == null && testRunner != null) {
         testRunner.setParams(channelIds);
      }
   }

   protected synchronized void startTest() {
      TestFacade facade = new TestFacade();
      // The runner reports each sample to a new TestDataHandler, which passes it on only while the
      // online bit is set.
      testRunner = (HsTestPollTask) facade.createHsTest(PlcManager.getProjectLink(),
            testConfig, new TestDataHandler());
      // Set after the runner exists, so isRunning is true only once a runner is in place.
      setRunningFlag(true);
   }

   protected synchronized void stopTest() {
      stopTestRunner(false);
   }

   protected synchronized void stopTestRunner(boolean waiting) {
      if (testRunner != null) {
         // Clears the running bit before stopping the runner; does nothing at all when no test was
         // started.
         setRunningFlag(false);
         testRunner.stop();
         // Cleared so that sendChannelIds stops forwarding and a later startTest creates a new
         // runner.
         testRunner = null;
         // Calls setFlag(false, 2) on every registered TransferToPlcAction once the test stops.
         List<TransferToPlcAction> actions = ServiceRegistry
               .getServices(TransferToPlcAction.class);
         for (ProjectStateAction action : actions) {
            action.setFlag(false, 2);
         }
      }
   }

   /**
    * An inner class, so it reads the outer panel's online bit on each callback.
    */
   public class TestDataHandler implements AdcHsTestDataListener {
      @Override
      public void handleTestData(final Object session,
            final Object testStepResults, final Object message) {
         // Samples that arrive while offline are dropped; the session argument is never used.
         if (isOnline()) {
            onTestData((AdcHsTestData) testStepResults, message);
         }
      }
   }

   /**
    * Together with firstData, makes onErrorChanged fire on the first sample and after that only
    * when the code changes. For example, codes 0, 0, 5 fire on the first and the third sample.
    */
   private int lastErrorCode = 0;
   private boolean firstData = true;

   public AdcModule getModule() {
      return module;
   }

   /**
    * Sets the value of the position Feedback on Channel1.
    */
   protected void setChannel1Position(int position) {

   }

   /**
    * Sets the value of the velocity Feedback on Channel1.
    */
   protected void setChannel1Velocity(int velocity) {

   }

   /**
    * Sets the value of the position Feedback on Channel2.
    */
   protected void setChannel2Position(int position) {

   }

   /**
    * Sets the value of the velocity Feedback on Channel2.
    */
   protected void setChannel2Velocity(int velocity) {

   }

   /**
    * Sets the label of an input pin.
    *
    * @param pin
    * @param label
    */
   protected void setInputLabel(InputPin pin, String label) {

   }

   /**
    * Sets the label of an output pin.
    *
    * @param pin
    * @param label
    */
   protected void setOutputLabel(OutputPin pin, String label) {

   }

   /**
    * Sets the state of an input pin.
    *
    * @param pin
    * @param state
    */
   protected void setInputState(InputPin pin, Boolean state) {

   }

   /**
    * Sets the state of an output pin.
    *
    * @param pin
    * @param state
    */
   protected void setOutputState(OutputPin pin, Boolean state) {

   }

   /**
    * Method called when the error code is changed.
    *
    * @param data
    */
   protected void onErrorChanged(AdcHsTestData data) {
   }

   /**
    * Sets the eventual module error.
    *
    * @param error
    *           The eventual module error.
    */
   protected void setError(ModuleError error) {

   }

   /**
    * Shows the eventual module error.
    *
    * @param error
    *           The eventual module error.
    */
   protected void showError(ModuleError error) {

   }

   /**
    * Called every time that the Test Data is obtained.
    *
    * @param data
    */
   private void onTestData(AdcHsTestData data, Object message) {
      // A null message means an ordinary sample. A non-null ModuleError message is shown as an
      // error, and any other message is ignored.
      if (message == null) {
         if (data != null) {
            // Feedback on Channel1
            setChannel1Position(data.getChannel1PositionFeedback());
            // The feedback values are passed on as received, with no scaling.
            setChannel1Velocity(data.getChannel1VelocityFeedback());
            // Feedback on Channel2
            setChannel2Position(data.getChannel2PositionFeedback());
            setChannel2Velocity(data.getChannel2VelocityFeedback());
            // Inputs
            setInputState(InputPin.P1, data.getInput1() == 1);
            // Only a raw value of exactly 1 counts as on; for example, 2 or -1 gives false.
            setInputState(InputPin.P2, data.getInput2() == 1);
            setInputState(InputPin.P3, data.getInput3() == 1);
            setInputState(InputPin.P4, data.getInput4() == 1);
            setInputState(InputPin.P5, data.getInput5() == 1);
            setInputState(InputPin.P6, data.getInput6() == 1);
            // Errors
            if (lastErrorCode != data.getModuleErrorCode() || firstData) {
               // firstData is cleared here and never set again in this class.
               firstData = false;
               lastErrorCode = data.getModuleErrorCode();
               onErrorChanged(data);
            }
            // Outputs
            setOutputState(OutputPin.P1A, data.getOutput1A() == 1);
            // The outputs are updated after the error callback, so an error handler sees the
            // previous output states.
            setOutputState(OutputPin.P1B, data.getOutput1B() == 1);
            setOutputState(OutputPin.P2A, data.getOutput2A() == 1);
            setOutputState(OutputPin.P2B, data.getOutput2B() == 1);
            setOutputState(OutputPin.P3, data.getOutput3() == 1);
            setOutputState(OutputPin.P4, data.getOutput4() == 1);
            setOutputState(OutputPin.P5, data.getOutput5() == 1);
            setOutputState(OutputPin.P6, data.getOutput6() == 1);
         }
      } else if (message instanceof ModuleError) {
         // The sample is ignored on this path, even if one came with the error.
         showError((ModuleError) message);
      }
   }
}
