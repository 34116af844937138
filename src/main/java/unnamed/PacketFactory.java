/*
 * Turns a received byte array into a typed Packet: the unsigned group at byte 8 selects a
 * per-group table, and the unsigned id at byte 9 selects the class, whose constructor receives the
 * original array and length. Groups come in pairs that differ only in bit 0x80 (1 and 129, 13 and
 * 141, 33 and 161, and so on), and each pair's tables list the same ids, except that 0x5e appears
 * only in group 1. An unknown group, an unknown id, or an id mapped explicitly to null all yield
 * null, so callers must check the result.
 */
package unnamed;

import java.nio.ByteBuffer;

public class PacketFactory {

    /**
     * There is no try here: an array shorter than 10 bytes makes the header reads throw
     * IndexOutOfBoundsException, and anything a packet constructor throws reaches the caller.
     */
    public static Packet parse(byte[] data, int len) {
        Packet result = null;
        // The header is read from the whole array regardless of len, so len only reaches the
        // constructors.
        ByteBuffer buffer = ByteBuffer.wrap(data);
        buffer.rewind();
        short msgType = buffer.get(8);
        msgType = (short) (msgType & 0xff);
        short msgId = buffer.get(9);
        // The id is masked the same way as the group, so ids such as 0x81 or 0xfa compare as
        // positive values in the tables.
        msgId = (short) (msgId & 0xff);
        // Groups with no case here, such as 3, leave the result null.
        switch (msgType) {
            case 1 -> result = createType1(msgId, data, len);
            case 2 -> result = createType2(msgId, data, len);
            case 5 -> result = createType5(msgId, data, len);
            case 7 -> result = createType7(msgId, data, len);
            case 8 -> result = createType8(msgId, data, len);
            case 13 -> result = createType13(msgId, data, len);
            case 15 -> result = createType15(msgId, data, len);
            case 33 -> result = createType33(msgId, data, len);
            case 69 -> result = createType69(msgId, data, len);
            // 129 and the cases after it exceed 127 and match only because the group byte was
            // masked; a stored 0x81 reaches this case as 129, not -127.
            case 129 -> result = createType129(msgId, data, len);
            case 130 -> result = createType130(msgId, data, len);
            case 133 -> result = createType133(msgId, data, len);
            case 135 -> result = createType135(msgId, data, len);
            case 136 -> result = createType136(msgId, data, len);
            case 141 -> result = createType141(msgId, data, len);
            case 143 -> result = createType143(msgId, data, len);
            case 161 -> result = createType161(msgId, data, len);
            case 197 -> result = createType197(msgId, data, len);
        }
        return result;
    }

    /**
     * Group 13 and its partner 141 (13 + 0x80) map the same eighteen ids, from 0x01 to 0x81; any
     * other id gives null.
     */
    private static Packet createType13(short msgId, byte[] data, int len) {
        return switch (msgId) {
            case 0x01 -> new ModeCommand(data, len);
            case 0x02 -> new EventCounterCommand(data, len);
            case 0x03 -> new TimeoutVersionCommand(data, len);
            case 0x04 -> new NoOpCommand(data, len);
            case 0x05 -> new LedSetCommand(data, len);
            case 0x06 -> new PlcSettingCommand(data, len);
            case 0x11 -> new ConfigCommand(data, len);
            case 0x12 -> new TransferDoneRequest(data, len);
            // 0x13 is decimal 19, the number used in this class name and in the group 141 class at
            // the same id.
            case 0x13 -> new FirmwareStatusRequest(data, len);
            case 0x14 -> new BasicRequest(data, len);
            case 0x15 -> new BasicRequestAlt(data, len);
            case 0x21 -> new SimpleCommand(data, len);
            case 0x22 -> new ActionCommand(data, len);
            case 0x41 -> new IpConfigCommand(data, len);
            case 0x42 -> new DeviceInfoCommand(data, len);
            case 0x51 -> new ResetRequest(data, len);
            case 0x61 -> new NetworkSettingsCommand(data, len);
            case 0x81 -> new UsbIdReply(data, len);
            default -> null;
        };
    }

    /**
     * Mirrors group 13's table entry for entry, so isSameMessage treats each id here as the same
     * message as its counterpart there.
     */
    private static Packet createType141(short msgId, byte[] data, int len) {
        return switch (msgId) {
            case 0x01 -> new ModeResponse(data, len);
            case 0x02 -> new EventModeReply(data, len);
            case 0x03 -> new FirmwareVersionReply(data, len);
            case 0x04 -> new ResultCodeReply(data, len);
            case 0x05 -> new LedStatusReply(data, len);
            case 0x06 -> new ActionResultReply(data, len);
            case 0x11 -> new ConfigResponse(data, len);
            case 0x12 -> new TransferDoneResponse(data, len);
            case 0x13 -> new FirmwareStatusReply(data, len);
            case 0x14 -> new BasicResponse(data, len);
            case 0x15 -> new BasicResponseAlt(data, len);
            case 0x21 -> new ConfigStatusResponse(data, len);
            case 0x22 -> new ActionReply(data, len);
            case 0x41 -> new AdcInfoReply(data, len);
            case 0x42 -> new DeviceInfoReply(data, len);
            case 0x51 -> new ResetResponse(data, len);
            case 0x61 -> new NetworkSettingsReply(data, len);
            case 0x81 -> new AdcStatusReply(data, len);
            default -> null;
        };
    }

    /**
     * Group 5 recognises only id 0x14, as does its partner group 133; every other id returns null.
     */
    private static Packet createType5(short msgId, byte[] data, int len) {
        return switch (msgId) {
            case 0x14 -> new ModuleFileReply(data, len);
            default -> null;
        };
    }

    /**
     * Group 69 and its partner 197 (69 + 0x80) each accept only id 0x12.
     */
    private static Packet createType69(short msgId, byte[] data, int len) {
        return switch (msgId) {
            case 0x12 -> new ModuleActionCommand(data, len);
            default -> null;
        };
    }

    /**
     * Partner of group 5; only id 0x14 is recognised.
     */
    private static Packet createType133(short msgId, byte[] data, int len) {
        return switch (msgId) {
            case 0x14 -> new ModuleFileResult(data, len);
            default -> null;
        };
    }

    /**
     * Partner of group 69; only id 0x12 is recognised.
     */
    private static Packet createType197(short msgId, byte[] data, int len) {
        return switch (msgId) {
            case 0x12 -> new ModuleResetReply(data, len);
            default -> null;
        };
    }

    /**
     * Group 1 has thirty-two entries; 0x1f is listed but returns null, the same result as an
     * unknown id, so a caller cannot tell the two apart. Id 0x5e is the one entry with no
     * counterpart in group 129.
     */
    private static Packet createType1(short msgId, byte[] data, int len) {
        return switch (msgId) {
            case 0x00 -> new RequestPacket(data, len);
            case 0x09 -> new SlotAssignmentMessage(data, len);
            case 0x0b -> new PortConfigQuery(data, len);
            case 0x0e -> new SlotNumbersMessage(data, len);
            case 0x1b -> new PortConfigWriteRequest(data, len);
            case 0x1f -> null;
            case 0x20 -> new BaseSlotStatusRequest(data, len);
            case 0x29 -> new BaseIdentityMessage(data, len);
            case 0x34 -> new CleanBaseConfigRequest(data, len);
            case 0x35 -> new CleanBaseDiscoverRequest(data, len);
            case 0x36 -> new CleanBaseAllRequest(data, len);
            case 0x3e -> new RebootRequestTypeB(data, len);
            case 0x40 -> new GroupStatusQuery(data, len);
            // Case labels are hex while some class names use the decimal id: 0x5a is 90, and 0x94,
            // 0x95 and 0x96 below are 148, 149 and 150.
            case 0x5a -> new Type1Msg90Request(data, len);
            case 0x5e -> new GroupAutoVerifyMessage(data, len);
            case 0x60 -> new NetworkConfig(data, len);
            case 0x61 -> new NetworkInfo(data, len);
            case 0x80 -> new EdriveStatusRequest(data, len);
            case 0x81 -> new NodeRegisterRequest(data, len);
            case 0x89 -> new GsDriveCounterMessage(data, len);
            case 0x94 -> new Type1Msg148Request(data, len);
            case 0x95 -> new Type1Msg149Request(data, len);
            case 0x96 -> new Type1Msg150Request(data, len);
            case 0x98 -> new EdriveInfo(data, len);
            case 0x9a -> new GsDriveDiscoveryRequest(data, len);
            case 0xe0 -> new SystemResetRequest(data, len);
            case 0xea -> new NoPayloadRequest(data, len);
            case 0xef -> new SystemConfigRequest(data, len);
            case 0xf4 -> new CleanSystemConfigRequest(data, len);
            case 0xf5 -> new CleanSystemDiscoverRequest(data, len);
            case 0xf6 -> new CleanSystemAllRequest(data, len);
            case 0xfa -> new StartSystemDiscoveryRequest(data, len);
            default -> null;
        };
    }

    /**
     * Partner of group 1 with the same ids except 0x5e, which falls to the default here and yields
     * null; 0x1f again maps to null explicitly.
     */
    private static Packet createType129(short msgId, byte[] data, int len) {
        return switch (msgId) {
            case 0x00 -> new FirmwareInfoResponse(data, len);
            case 0x09 -> new ModuleInfoReply(data, len);
            case 0x0b -> new PortConfigReply(data, len);
            case 0x0e -> new SlotConfigVersionReply(data, len);
            case 0x1b -> new PortConfigWriteReply(data, len);
            case 0x1f -> null;
            case 0x20 -> new BaseSlotStatusReply(data, len);
            case 0x29 -> new BaseStatusReply(data, len);
            case 0x34 -> new CleanBaseConfigResponse(data, len);
            case 0x35 -> new CleanBaseDiscoverResponse(data, len);
            case 0x36 -> new CleanBaseAllResponse(data, len);
            case 0x3e -> new BaseInfoRecord(data, len);
            case 0x40 -> new GroupStatusReply(data, len);
            case 0x5a -> new Type129Msg90Reply(data, len);
            case 0x60 -> new DeviceInfo(data, len);
            case 0x61 -> new MacResponse(data, len);
            case 0x80 -> new EdriveStatusReply(data, len);
            case 0x81 -> new NodeConfigReply(data, len);
            case 0x89 -> new GsDriveInfoReply(data, len);
            case 0x94 -> new Type129Msg148Reply(data, len);
            case 0x95 -> new Type129Msg149Reply(data, len);
            case 0x96 -> new Type129Msg150Reply(data, len);
            case 0x98 -> new EdriveInfoReply(data, len);
            case 0x9a -> new StatusResponse(data, len);
            case 0xe0 -> new SystemStatusReply(data, len);
            case 0xea -> new SystemDiscoveryStatusReply(data, len);
            case 0xef -> new GroupDriveList(data, len);
            case 0xf4 -> new CleanSystemConfigResponse(data, len);
            case 0xf5 -> new ModuleStatusRecord(data, len);
            case 0xf6 -> new CleanSystemAllResponse(data, len);
            case 0xfa -> new StartSystemDiscoveryReply(data, len);
            default -> null;
        };
    }

    /**
     * Group 33 and its partner 161 (33 + 0x80) both accept ids 0x01 through 0x07 and nothing else.
     */
    private static Packet createType33(short msgId, byte[] data, int len) {
        return switch (msgId) {
            case 0x01 -> new BasicMessage(data, len);
            case 0x02 -> new DeviceAddressMessage(data, len);
            case 0x03 -> new RouteCommand(data, len);
            case 0x04 -> new TargetedCommand(data, len);
            case 0x05 -> new SequenceMacMessage(data, len);
            case 0x06 -> new ChunkedSequenceMessage(data, len);
            case 0x07 -> new DisconnectNoticeMessage(data, len);
            default -> null;
        };
    }

    /**
     * Same seven ids as group 33; isSameMessage pairs each of them with its counterpart there.
     */
    private static Packet createType161(short msgId, byte[] data, int len) {
        return switch (msgId) {
            case 0x01 -> new DeviceInfoMessage(data, len);
            case 0x02 -> new ResultMessage(data, len);
            case 0x03 -> new RoutedResponse(data, len);
            case 0x04 -> new TargetedResponse(data, len);
            case 0x05 -> new MultiMessageHeader(data, len);
            case 0x06 -> new SequenceNumberMessage(data, len);
            case 0x07 -> new DisconnectResultMessage(data, len);
            default -> null;
        };
    }

    /**
     * Group 7 maps nineteen ids; the sequence skips 0x05, so that id, like any unlisted one,
     * returns null.
     */
    private static Packet createType7(short msgId, byte[] data, int len) {
        return switch (msgId) {
            case 0x01 -> new ModuleSlotAddress(data, len);
            case 0x02 -> new SystemIdListRequest(data, len);
            case 0x03 -> new DataGroupInfoRequest(data, len);
            case 0x04 -> new DataGroupSystemIdsRequest(data, len);
            case 0x06 -> new SystemValueWriteMessage(data, len);
            case 0x07 -> new SystemIdListMessage(data, len);
            case 0x13 -> new IndDataGroupInfoRequest(data, len);
            case 0x14 -> new DataGroupEntitiesRequest(data, len);
            case 0x16 -> new SystemIdsWriteMessage(data, len);
            case 0x20 -> new SystemIdValue(data, len);
            case 0x21 -> new MemoryWriteMessage(data, len);
            case 0x22 -> new SystemIdRequest(data, len);
            case 0x30 -> new CommandRequest(data, len);
            case 0x40 -> new SampleConfigRequest(data, len);
            case 0x41 -> new ActionDataTypeRequest(data, len);
            case 0x42 -> new HistogramDataRequest(data, len);
            case 0x45 -> new ValidateSystemIdRequest(data, len);
            case 0x50 -> new SessionSetup(data, len);
            case 0x51 -> new AcknowledgeAlarmRequest(data, len);
            default -> null;
        };
    }

    /**
     * Same nineteen ids as group 7, so 0x05 is also unknown here.
     */
    private static Packet createType135(short msgId, byte[] data, int len) {
        return switch (msgId) {
            case 0x01 -> new ModuleSlotAddressWithSize(data, len);
            case 0x02 -> new SystemIdListResponse(data, len);
            case 0x03 -> new DataGroupInfoResponse(data, len);
            case 0x04 -> new DataGroupSystemIdsResponse(data, len);
            case 0x06 -> new SystemStatusResponse(data, len);
            case 0x07 -> new SystemOffsetsResponse(data, len);
            case 0x13 -> new IndDataGroupInfoResponse(data, len);
            case 0x14 -> new DataGroupEntitiesResponse(data, len);
            case 0x16 -> new SystemIdsStatusResponse(data, len);
            case 0x20 -> new SystemIdWriteReply(data, len);
            case 0x21 -> new MemoryReadResponse(data, len);
            case 0x22 -> new EnabledStatus(data, len);
            case 0x30 -> new CommandResponse(data, len);
            case 0x40 -> new SampleConfigResponse(data, len);
            case 0x41 -> new SampleStatusResponse(data, len);
            case 0x42 -> new HistogramDataResponse(data, len);
            case 0x45 -> new EnabledStatusResponse(data, len);
            case 0x50 -> new AlarmRecord(data, len);
            case 0x51 -> new ResultResponse(data, len);
            default -> null;
        };
    }

    /**
     * Groups 8 and 136 each accept only id 0x11.
     */
    private static Packet createType8(short msgId, byte[] data, int len) {
        return switch (msgId) {
            case 0x11 -> new DataCommand(data, len);
            default -> null;
        };
    }

    /**
     * The one branch that does not call a constructor directly: ResponseBase.parse receives the
     * array without len.
     */
    private static Packet createType136(short msgId, byte[] data, int len) {
        return switch (msgId) {
            case 0x11 -> ResponseBase.parse(data);
            default -> null;
        };
    }

    /**
     * Groups 2 and 130 each accept only id 0x40.
     */
    private static Packet createType2(short msgId, byte[] data, int len) {
        return switch (msgId) {
            case 0x40 -> new ErrorFlagsMessage(data, len);
            default -> null;
        };
    }

    /**
     * Partner of group 2, again accepting only id 0x40.
     */
    private static Packet createType130(short msgId, byte[] data, int len) {
        return switch (msgId) {
            case 0x40 -> new ErrorFlagsResponse(data, len);
            default -> null;
        };
    }

    /**
     * Group 15 lists sixteen ids; 0x16 maps explicitly to null and 0x05 is absent, so both give
     * the same null as an unknown id.
     */
    private static Packet createType15(short msgId, byte[] data, int len) {
        return switch (msgId) {
            case 0x01 -> new DirectoryRequest(data, len);
            case 0x02 -> new DirNameCommand(data, len);
            case 0x03 -> new DataNameCommand(data, len);
            case 0x04 -> new DirNameCommandFour(data, len);
            case 0x06 -> new DirNameCommandSix(data, len);
            case 0x0e -> new FileInfoRequest(data, len);
            case 0x0f -> new ReadRequest(data, len);
            case 0x12 -> new FileWriteRequest(data, len);
            case 0x13 -> new WriteRequest(data, len);
            case 0x14 -> new FileNameCommand(data, len);
            case 0x16 -> null;
            case 0x19 -> new NamedFileCommand(data, len);
            case 0x21 -> new ChunkTransferRequest(data, len);
            case 0x31 -> new ChunkRequest(data, len);
            case 0x41 -> new FileChunkCommand(data, len);
            case 0x42 -> new ShortCommand(data, len);
            default -> null;
        };
    }

    /**
     * Mirrors group 15 entry for entry, with 0x16 likewise returning null and 0x05 absent.
     */
    private static Packet createType143(short msgId, byte[] data, int len) {
        return switch (msgId) {
            case 0x01 -> new DirectoryResponse(data, len);
            case 0x02 -> new DirStatusResponse(data, len);
            case 0x03 -> new DataNameResponse(data, len);
            case 0x04 -> new DirNameResponseFour(data, len);
            case 0x06 -> new DirNameResponseSix(data, len);
            case 0x0e -> new SessionStatusResponse(data, len);
            case 0x0f -> new ReadResponse(data, len);
            case 0x12 -> new FileResponse(data, len);
            case 0x13 -> new WriteResponse(data, len);
            case 0x14 -> new FileNameResponse(data, len);
            case 0x16 -> null;
            case 0x19 -> new NamedFileReply(data, len);
            case 0x21 -> new ChunkTransferMessage(data, len);
            case 0x31 -> new ChunkResponse(data, len);
            case 0x41 -> new FileChunkReply(data, len);
            case 0x42 -> new ShortCommandReply(data, len);
            default -> null;
        };
    }
}
