/*
 * Turns numeric protocol codes into readable names for logs and displays. commandName names the
 * top-level command code by itself, while describeCommand uses the command code only to pick one
 * of the per-family sub-tables below and then names the sub-command from that table. Each request
 * code has a response twin with bit 0x80 set (0x0001 and 0x0081, 0x0045 and 0x00C5), and both
 * twins always map to the same name or table. Any code that is not listed yields the string
 * "UNKNOWN" rather than null or an exception.
 */
package unnamed;

public class CommandNames {

	/**
	 * Names only the top-level code. Here 0x0005 and 0x0045 both return MST_REQ, and their
	 * responses both return MST_RSP, so this name alone cannot tell them apart; describeCommand
	 * sends them to different sub-tables.
	 */
	public static String commandName(short command) {
		switch (command) {
		case 0x0001:
			return "CDM_REQ";
		case 0x0081:
			return "CDM_RSP";
		case 0x0002:
			return "ERD_REQ";
		case 0x0082:
			return "ERD_RSP";
		case 0x0005:
		case 0x0045:
			return "MST_REQ";
		case 0x0085:
		case 0x00C5:
			return "MST_RSP";
		case 0x0007:
			return "DAT_REQ";
		case 0x0087:
			return "DAT_RSP";
		case 0x0008:
			return "SDT_REQ";
		case 0x0088:
			return "SDT_RSP";
		case 0x000D:
			return "PCD_REQ";
		case 0x008D:
			return "PCD_RSP";
		case 0x000F:
			return "FTP_REQ";
		case 0x008F:
			return "FTP_RSP";
		default:
			return "UNKNOWN";
		}
	}

	/**
	 * Reads the command code only to choose a sub-table, then returns that table's name for
	 * subCommand. For example, (0x000D, 0x0003) selects cpuCommandName and yields "CONNECT", and
	 * (0x0001, 0x00F6) yields "CLEAN_SYSTEM_ALL". "UNKNOWN" is returned both for an unlisted
	 * command and for an unlisted sub-command, so the caller sees the two cases the same way.
	 */
	public static String describeCommand(short command, short subCommand) {
		switch (command) {
		case 0x0001:
			return baseCommandName(subCommand);
		case 0x0081:
			return baseCommandName(subCommand);
		case 0x0002:
			return errorLogCommandName(subCommand);
		case 0x0082:
			return errorLogCommandName(subCommand);
		case 0x0005:
			return fileAvailCommandName(subCommand);
		case 0x0085:
			return fileAvailCommandName(subCommand);
		case 0x0007:
			return dataCommandName(subCommand);
		case 0x0087:
			return dataCommandName(subCommand);
		case 0x0008:
			return moduleCommandName(subCommand);
		case 0x0088:
			return moduleCommandName(subCommand);
		case 0x000D:
			return cpuCommandName(subCommand);
		case 0x008D:
			return cpuCommandName(subCommand);
		case 0x000F:
			return fileCommandName(subCommand);
		case 0x008F:
			return fileCommandName(subCommand);
		// 0x0045 and its response 0x00C5 go to the firmware-control table, not to the
		// file-availability table used for 0x0005, even though commandName gives both codes the
		// same name.
		case 0x0045:
			return firmwareControlCommandName(subCommand);
		case 0x00C5:
			return firmwareControlCommandName(subCommand);
		default:
			return "UNKNOWN";
		}
	}

	/**
	 * Sub-commands of 0x0001/0x0081. The clean codes come in threes, CONFIG, DISCOVER and ALL, at
	 * consecutive values: 0x34–0x36 for BASE, 0x94–0x96 for EDRIVE and 0xF4–0xF6 for SYSTEM. The
	 * parameter named command holds the sub-command value.
	 */
	public static String baseCommandName(short command) {
		switch (command) {
		case 0x0000:
			return "SET_IM_GBS";
		case 0x0009:
			return "GET_SLOT_DISCOVER_MOD_ID";
		case 0x000B:
			return "GET_PORT_CONFIG";
		case 0x001B:
			return "SET_PORT_CONFIG";
		case 0x001E:
			return "CONFIGURE_SLOT";
		case 0x001F:
			return "CONFIGURE_MODULE";
		case 0x0020:
			return "GET_BASE_STATUS";
		case 0x0029:
			return "GET_BASE_DISCOVER_ID";
		case 0x0034:
			return "CLEAN_BASE_CONFIG";
		case 0x0035:
			return "CLEAN_BASE_DISCOVER";
		case 0x0036:
			return "CLEAN_BASE_ALL";
		case 0x003E:
			return "CONFIGURE_BASE";
		case 0x0040:
			return "GET_GROUP_STATUS";
		case 0x005A:
			return "START_GROUP_DISCOVERY";
		case 0x005E:
			return "CONFIGURE_GROUP";
		case 0x0080:
			return "GET_EDRIVE_STATUS";
		case 0x0081:
			return "GET_EDRIVE_CONFIG";
		case 0x0089:
			return "GET_EDRIVE_DISCOVER_TYPE";
		case 0x0094:
			return "CLEAN_EDRIVE_CONFIG";
		case 0x0095:
			return "CLEAN_EDRIVE_DISCOVER";
		case 0x0096:
			return "CLEAN_EDRIVE_ALL";
		case 0x0098:
			return "SET_EDRIVE_TYPE";
		case 0x009A:
			return "START_EDRIVE_DISCOVERY";
		case 0x00E0:
			return "GET_SYSTEM_CONFIG_STATUS";
		case 0x00EA:
			return "GET_SYSTEM_DISCOVER_STATUS";
		case 0x00EF:
			return "GET_SYSTEM_DISCOVER_MAP";
		case 0x00F4:
			return "CLEAN_SYSTEM_CONFIG";
		case 0x00F5:
			return "CLEAN_SYSTEM_DISCOVER";
		case 0x00F6:
			return "CLEAN_SYSTEM_ALL";
		case 0x00FA:
			return "START_SYSTEM_DISCOVERY";
		default:
			return "UNKNOWN";
		}
	}

	/**
	 * Sub-commands of 0x0002/0x0082; only 0x0040 is named and every other value gives "UNKNOWN".
	 */
	public static String errorLogCommandName(short command) {
		switch (command) {
		case 0x0040:
			return "CLEAR_ERROR_LOG";
		default:
			return "UNKNOWN";
		}
	}

	public static String fileAvailCommandName(short command) {
		switch (command) {
		case 0x0014:
			return "FIRMWARE_FILE_AVAIL";
		default:
			return "UNKNOWN";
		}
	}

	public static String firmwareControlCommandName(short command) {
		switch (command) {
		case 0x0012:
			return "FIRMWARE_CONTROL";
		default:
			return "UNKNOWN";
		}
	}

	/**
	 * Sub-commands of 0x0007/0x0087. Each IND_ variant sits 0x10 above its plain counterpart, e.g.
	 * GET_DATA_GROUP_INFO at 0x0003 and GET_IND_DATA_GROUP_INFO at 0x0013.
	 */
	public static String dataCommandName(short command) {
		switch (command) {
		case 0x0001:
			return "GET_MODULE_RUN_TIME_DATA";
		case 0x0002:
			return "GET_SYSTEM_ID_DATA";
		case 0x0003:
			return "GET_DATA_GROUP_INFO";
		case 0x0004:
			return "SET_DATA_GROUP_CONTENTS";
		case 0x0006:
			return "UPDATE_DATA_INFO";
		case 0x0007:
			return "VALIDATE_SYSTEM_ID";
		case 0x0013:
			return "GET_IND_DATA_GROUP_INFO";
		case 0x0014:
			return "SET_IND_DATA_GROUP_CONTENTS";
		case 0x0016:
			return "UPDATE_IND_DATA_INFO";
		case 0x0020:
			return "MODIFY_FORCE_DATA_ENTRY";
		case 0x0021:
			return "TRANSFER_MEMORY_DATA";
		case 0x0022:
			return "QUERY_FORCE_DATA";
		case 0x0030:
			return "SCAN_REMOTE_COMMAND";
		case 0x0040:
			return "CONFIGURE_HISTOGRAM";
		case 0x0041:
			return "START_STOP_HISTOGRAM";
		case 0x0042:
			return "GET_HISTOGRAM_DATA";
		default:
			return "UNKNOWN";
		}
	}

	/**
	 * Sub-commands of 0x000D/0x008D.
	 */
	public static String cpuCommandName(short command) {
		switch (command) {
		case 0x0001:
			return "SET_CPU_MODE";
		case 0x0002:
			return "GET_SYSTEM_STATUS";
		case 0x0003:
			return "CONNECT";
		case 0x0004:
			return "DISCONNECT";
		case 0x0005:
			return "CONTROL_CPU_LED";
		case 0x0006:
			return "SET_CPU_VARIABLE";
		case 0x0011:
			return "PROJECT_LOAD_START";
		case 0x0012:
			return "PROJECT_LOAD_COMPLETE";
		case 0x0013:
			return "PROJECT_FILE_READY";
		case 0x0014:
			return "RUNTIME_EDIT_AVAIL";
		case 0x0015:
			return "RUNTIME_EDIT_READY";
		case 0x0021:
			return "SET_MODULE";
		case 0x0022:
			return "GET_CPU_VARIABLE";
		case 0x0041:
			return "DISCOVER_VIA_ENET";
		case 0x0042:
			return "SETUP_IP_MCAST";
		case 0x0051:
			return "RESET";
		case 0x0081:
			return "DISCOVER_VIA_USB";
		default:
			return "UNKNOWN";
		}
	}

	/**
	 * Sub-commands of 0x000F/0x008F.
	 */
	public static String fileCommandName(short command) {
		switch (command) {
		case 0x0001:
			return "GET_SET_WORKING_DIRECTORY";
		case 0x0002:
			return "CHANGE_WORKING_DIRECTORY";
		case 0x0003:
			return "DELETE_DATA";
		case 0x0004:
			return "CREATE_DIRECTORY";
		case 0x0006:
			return "DELETE_DIRECTORY";
		case 0x000E:
			return "GET_FILE";
		case 0x000F:
			return "GET_FILE_STATUS";
		case 0x0012:
			return "PUT_FILE";
		case 0x0013:
			return "PUT_FILE_STATUS";
		case 0x0014:
			return "FIND_FIRST_MATCHING";
		case 0x0016:
			return "FIND_NEXT_MATCHING";
		case 0x0021:
			return "SEND_A_CHUNK";
		case 0x0031:
			return "RECEIVE_A_CHUNK";
		default:
			return "UNKNOWN";
		}
	}

	/**
	 * Sub-commands of 0x0008/0x0088; only 0x0011 is named.
	 */
	public static String moduleCommandName(short command) {
		switch (command) {
		case 0x0011:
			return "MODULE_CONTROL";
		default:
			return "UNKNOWN";
		}
	}
}
