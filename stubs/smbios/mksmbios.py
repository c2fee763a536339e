#!/usr/bin/env python3
"""Stand-in for the firmware's SMBIOS tables (DMTF DSP0134 3.5), which these machines lack.

Reads a plain text description (default: tables.txt beside this script) and writes the two files
the Linux kernel exposes under /sys/firmware/dmi/tables:
  smbios_entry_point  the 24-byte SMBIOS 3.x "_SM3_" 64-bit entry point, checksum computed;
  DMI                 the structure table.
into out/ beside this script (or the folder given as the second argument). Use for one run:
  stubs/smbios/with-tables.sh java ...

Description: blocks split by blank lines, '#' lines are comments. A block starts with
"entry point" or "type N handle 0xHHHH"; then one "Field Name: value" line per field of that type's
layout below, all of them, in any order. Numbers are decimal or 0x hex (text after '#' is ignored);
string fields take the text (empty = string number 0); UUIDs as 8-4-4-4-12 hex; IP fields as
dotted IPv4 or IPv6; lists as numbers split by spaces. Counts and lengths the layout derives from
other fields (list counts, type 42 data lengths) are computed, not written.
"""
import ipaddress
import os
import struct
import sys
import uuid

SIZES = {'B': 1, 'W': 2, 'D': 4, 'Q': 8, 'S': 1, 'U': 16, 'A': 16}
PACK = {'B': '<B', 'W': '<H', 'D': '<I', 'Q': '<Q'}

# Formatted-area layouts from offset 04h, in field order: (name, kind). kind 'L' is a list of
# numbers: ('name', 'L', item kind, count field written by the script, items per count).
LAYOUTS = {
    0: [('Vendor', 'S'), ('BIOS Version', 'S'), ('BIOS Starting Address Segment', 'W'),
        ('BIOS Release Date', 'S'), ('BIOS ROM Size', 'B'), ('BIOS Characteristics', 'Q'),
        ('BIOS Characteristics Extension Byte 1', 'B'), ('BIOS Characteristics Extension Byte 2', 'B'),
        ('System BIOS Major Release', 'B'), ('System BIOS Minor Release', 'B'),
        ('Embedded Controller Firmware Major Release', 'B'),
        ('Embedded Controller Firmware Minor Release', 'B'), ('Extended BIOS ROM Size', 'W')],
    1: [('Manufacturer', 'S'), ('Product Name', 'S'), ('Version', 'S'), ('Serial Number', 'S'),
        ('UUID', 'U'), ('Wake-up Type', 'B'), ('SKU Number', 'S'), ('Family', 'S')],
    2: [('Manufacturer', 'S'), ('Product', 'S'), ('Version', 'S'), ('Serial Number', 'S'),
        ('Asset Tag', 'S'), ('Feature Flags', 'B'), ('Location in Chassis', 'S'),
        ('Chassis Handle', 'W'), ('Board Type', 'B'), ('Number of Contained Object Handles', 'N'),
        ('Contained Object Handles', 'L', 'W', 'Number of Contained Object Handles', 1)],
    3: [('Manufacturer', 'S'), ('Type', 'B'), ('Version', 'S'), ('Serial Number', 'S'),
        ('Asset Tag Number', 'S'), ('Boot-up State', 'B'), ('Power Supply State', 'B'),
        ('Thermal State', 'B'), ('Security Status', 'B'), ('OEM-defined', 'D'), ('Height', 'B'),
        ('Number of Power Cords', 'B'), ('Contained Element Count', 'N'),
        ('Contained Element Record Length', 'B'),
        ('Contained Elements', 'L', 'B', 'Contained Element Count', 'Contained Element Record Length'),
        ('SKU Number', 'S')],
    4: [('Socket Designation', 'S'), ('Processor Type', 'B'), ('Processor Family', 'B'),
        ('Processor Manufacturer', 'S'), ('Processor ID', 'Q'), ('Processor Version', 'S'),
        ('Voltage', 'B'), ('External Clock', 'W'), ('Max Speed', 'W'), ('Current Speed', 'W'),
        ('Status', 'B'), ('Processor Upgrade', 'B'), ('L1 Cache Handle', 'W'),
        ('L2 Cache Handle', 'W'), ('L3 Cache Handle', 'W'), ('Serial Number', 'S'),
        ('Asset Tag', 'S'), ('Part Number', 'S'), ('Core Count', 'B'), ('Core Enabled', 'B'),
        ('Thread Count', 'B'), ('Processor Characteristics', 'W'), ('Processor Family 2', 'W'),
        ('Core Count 2', 'W'), ('Core Enabled 2', 'W'), ('Thread Count 2', 'W')],
    7: [('Socket Designation', 'S'), ('Cache Configuration', 'W'), ('Maximum Cache Size', 'W'),
        ('Installed Size', 'W'), ('Supported SRAM Type', 'W'), ('Current SRAM Type', 'W'),
        ('Cache Speed', 'B'), ('Error Correction Type', 'B'), ('System Cache Type', 'B'),
        ('Associativity', 'B'), ('Maximum Cache Size 2', 'D'), ('Installed Cache Size 2', 'D')],
    8: [('Internal Reference Designator', 'S'), ('Internal Connector Type', 'B'),
        ('External Reference Designator', 'S'), ('External Connector Type', 'B'), ('Port Type', 'B')],
    9: [('Slot Designation', 'S'), ('Slot Type', 'B'), ('Slot Data Bus Width', 'B'),
        ('Current Usage', 'B'), ('Slot Length', 'B'), ('Slot ID', 'W'),
        ('Slot Characteristics 1', 'B'), ('Slot Characteristics 2', 'B'),
        ('Segment Group Number', 'W'), ('Bus Number', 'B'), ('Device/Function Number', 'B'),
        ('Data Bus Width', 'B'), ('Peer Grouping Count', 'N'),
        ('Peer Groups', 'L', 'B', 'Peer Grouping Count', 5), ('Slot Information', 'B'),
        ('Slot Physical Width', 'B'), ('Slot Pitch', 'W'), ('Slot Height', 'B')],
    # Types 11 and 12: a count, then that many strings (kind 'X': a string with no byte of its own).
    11: [('Count', 'B'), ('String 1', 'X'), ('String 2', 'X')],
    12: [('Count', 'B'), ('Option 1', 'X')],
    16: [('Location', 'B'), ('Use', 'B'), ('Memory Error Correction', 'B'),
         ('Maximum Capacity', 'D'), ('Memory Error Information Handle', 'W'),
         ('Number of Memory Devices', 'W'), ('Extended Maximum Capacity', 'Q')],
    17: [('Physical Memory Array Handle', 'W'), ('Memory Error Information Handle', 'W'),
         ('Total Width', 'W'), ('Data Width', 'W'), ('Size', 'W'), ('Form Factor', 'B'),
         ('Device Set', 'B'), ('Device Locator', 'S'), ('Bank Locator', 'S'), ('Memory Type', 'B'),
         ('Type Detail', 'W'), ('Speed', 'W'), ('Manufacturer', 'S'), ('Serial Number', 'S'),
         ('Asset Tag', 'S'), ('Part Number', 'S'), ('Attributes', 'B'), ('Extended Size', 'D'),
         ('Configured Memory Speed', 'W'), ('Minimum Voltage', 'W'), ('Maximum Voltage', 'W'),
         ('Configured Voltage', 'W'), ('Memory Technology', 'B'),
         ('Memory Operating Mode Capability', 'W'), ('Firmware Version', 'S'),
         ('Module Manufacturer ID', 'W'), ('Module Product ID', 'W'),
         ('Memory Subsystem Controller Manufacturer ID', 'W'),
         ('Memory Subsystem Controller Product ID', 'W'), ('Non-volatile Size', 'Q'),
         ('Volatile Size', 'Q'), ('Cache Size', 'Q'), ('Logical Size', 'Q'),
         ('Extended Speed', 'D'), ('Extended Configured Memory Speed', 'D')],
    19: [('Starting Address', 'D'), ('Ending Address', 'D'), ('Memory Array Handle', 'W'),
         ('Partition Width', 'B'), ('Extended Starting Address', 'Q'),
         ('Extended Ending Address', 'Q')],
    20: [('Starting Address', 'D'), ('Ending Address', 'D'), ('Memory Device Handle', 'W'),
         ('Memory Array Mapped Address Handle', 'W'), ('Partition Row Position', 'B'),
         ('Interleave Position', 'B'), ('Interleaved Data Depth', 'B'),
         ('Extended Starting Address', 'Q'), ('Extended Ending Address', 'Q')],
    38: [('Interface Type', 'B'), ('IPMI Specification Revision', 'B'), ('I2C Target Address', 'B'),
         ('NV Storage Device Address', 'B'), ('Base Address', 'Q'),
         ('Base Address Modifier', 'B'), ('Interrupt Number', 'B')],
    39: [('Power Unit Group', 'B'), ('Location', 'S'), ('Device Name', 'S'), ('Manufacturer', 'S'),
         ('Serial Number', 'S'), ('Asset Tag Number', 'S'), ('Model Part Number', 'S'),
         ('Revision Level', 'S'), ('Max Power Capacity', 'W'), ('Power Supply Characteristics', 'W'),
         ('Input Voltage Probe Handle', 'W'), ('Cooling Device Handle', 'W'),
         ('Input Current Probe Handle', 'W')],
    # Type 42 (management controller host interface), interface type 40h (network): offset 04h
    # Interface Type, 05h specific data length n, 06h data (DSP0270 device descriptor: here device
    # type 02h USB network interface), 06h+n protocol record count, then records (type, length,
    # data). One record, protocol 04h Redfish over IP (DSP0270 "Redfish over IP" data).
    42: [('Interface Type', 'B'), ('Device Type', 'B'), ('idVendor', 'W'), ('idProduct', 'W'),
         ('Serial Number', 'T'), ('Protocol Type', 'B'), ('Service UUID', 'U'),
         ('Host IP Assignment Type', 'B'), ('Host IP Address Format', 'B'),
         ('Host IP Address', 'A'), ('Host IP Mask', 'A'),
         ('Redfish Service IP Discovery Type', 'B'), ('Redfish Service IP Address Format', 'B'),
         ('Redfish Service IP Address', 'A'), ('Redfish Service IP Mask', 'A'),
         ('Redfish Service IP Port', 'W'), ('Redfish Service VLAN ID', 'D'),
         ('Redfish Service Hostname', 'T')],
    127: [],
}
# Formatted-area lengths DSP0134 3.5 gives for the layouts above (variable parts empty).
LENGTHS = {0: 0x1A, 1: 0x1B, 2: 0x0F, 3: 0x16, 4: 0x30, 7: 0x1B, 8: 0x09, 9: 0x18, 11: 0x05, 12: 0x05, 16: 0x17, 17: 0x5C,
           19: 0x1F, 20: 0x23, 38: 0x12, 39: 0x16, 127: 0x04}
ENTRY_FIELDS = ['SMBIOS Major Version', 'SMBIOS Minor Version', 'SMBIOS Docrev',
                'Entry Point Revision', 'Structure Table Address']


class DescError(Exception):
    pass


def number(text, kind, name):
    try:
        value = int(text.split('#')[0].strip(), 0)
    except ValueError:
        raise DescError('%s: not a number: %r' % (name, text))
    if not 0 <= value < 1 << (8 * SIZES[kind]):
        raise DescError('%s: %d does not fit %d byte(s)' % (name, value, SIZES[kind]))
    return struct.pack(PACK[kind], value)


def smbios_uuid(text):
    # DSP0134 7.2.1: time_low, time_mid and time_hi_and_version are stored little-endian.
    return uuid.UUID(text.strip()).bytes_le


def ip_field(text):
    address = ipaddress.ip_address(text.strip())
    return address.packed.ljust(16, b'\0')


def usb_serial(text):
    # USB string descriptor (bLength, bDescriptorType 03h, UTF-16LE) after its length byte.
    descriptor = text.encode('utf-16-le')
    descriptor = bytes([len(descriptor) + 2, 3]) + descriptor
    return bytes([len(descriptor)]) + descriptor


def build_formatted(stype, fields):
    """Returns (formatted area from offset 04h, strings in number order)."""
    layout = LAYOUTS[stype]
    strings = []
    written = {f[0] for f in layout if f[1] != 'N'}
    missing = written - set(fields)
    unknown = set(fields) - written
    if missing or unknown:
        raise DescError('type %d: missing fields %s, unknown fields %s'
                        % (stype, sorted(missing), sorted(unknown)))
    counts = {}
    for f in layout:
        if f[1] == 'L':
            items = fields[f[0]].split('#')[0].split()
            per = f[4] if isinstance(f[4], int) else int(fields[f[4]].split('#')[0], 0)
            if per == 0 and items or per and len(items) % per:
                raise DescError('type %d: %s holds %d items, not a multiple of %d'
                                % (stype, f[0], len(items), per))
            counts[f[3]] = len(items) // per if per else 0
    area = b''
    for f in layout:
        name, kind = f[0], f[1]
        if kind == 'N':
            area += number(str(counts[name]), 'B', name)
        elif kind == 'L':
            area += b''.join(number(i, f[2], name) for i in fields[name].split('#')[0].split())
        elif kind == 'S':
            text = fields[name]
            if text:
                strings.append(text)
            area += bytes([len(strings) if text else 0])
        elif kind == 'X':
            strings.append(fields[name])
        elif kind == 'U':
            area += smbios_uuid(fields[name])
        elif kind == 'A':
            area += ip_field(fields[name])
        elif kind == 'T':
            area += (usb_serial(fields[name]) if name == 'Serial Number'
                     else bytes([len(fields[name])]) + fields[name].encode('ascii'))
        else:
            area += number(fields[name], kind, name)
    if len(strings) > 255:
        raise DescError('type %d: more than 255 strings' % stype)
    if stype == 42:
        area = type42(area)
    return area, strings


def type42(flat):
    """Splits the flat type 42 fields into interface data and one protocol record with lengths."""
    serial_len = flat[6]
    iface = flat[1:7 + serial_len]                 # device type .. serial descriptor
    proto_type = flat[7 + serial_len]
    record = flat[8 + serial_len:]                 # Redfish over IP data, 5Bh + hostname length
    return (flat[:1] + bytes([len(iface)]) + iface + bytes([1])
            + bytes([proto_type, len(record)]) + record)


def structure(stype, handle, fields):
    area, strings = build_formatted(stype, fields)
    length = 4 + len(area)
    if stype in LENGTHS and length < LENGTHS[stype]:
        raise DescError('type %d: formatted area %#x shorter than %#x' % (stype, length, LENGTHS[stype]))
    if length > 255:
        raise DescError('type %d: formatted area longer than 255 bytes' % stype)
    head = struct.pack('<BBH', stype, length, handle)
    if strings:
        tail = b''.join(s.encode('ascii') + b'\0' for s in strings) + b'\0'
    else:
        tail = b'\0\0'
    return head + area + tail


def entry_point(fields, table):
    missing = set(ENTRY_FIELDS) - set(fields)
    if missing or set(fields) - set(ENTRY_FIELDS):
        raise DescError('entry point: fields must be exactly %s' % ENTRY_FIELDS)
    n = {k: int(fields[k].split('#')[0], 0) for k in ENTRY_FIELDS}
    # 00h anchor, 05h checksum, 06h length 18h, 07h major, 08h minor, 09h docrev,
    # 0Ah revision, 0Bh reserved, 0Ch table maximum size, 10h table address.
    ep = bytearray(struct.pack('<5sBBBBBBBIQ', b'_SM3_', 0, 0x18, n['SMBIOS Major Version'],
                               n['SMBIOS Minor Version'], n['SMBIOS Docrev'],
                               n['Entry Point Revision'], 0, len(table),
                               n['Structure Table Address']))
    ep[5] = -sum(ep) & 0xFF
    return bytes(ep)


def parse(path):
    """Yields (header line, {field: value}) per block."""
    block = []
    with open(path, encoding='ascii') as f:
        lines = [l.rstrip('\n') for l in f] + ['']
    for line in lines:
        if line.lstrip().startswith('#'):
            continue
        if line.strip():
            block.append(line.strip())
            continue
        if block:
            fields = {}
            for entry in block[1:]:
                name, sep, value = entry.partition(':')
                if not sep or name.strip() in fields:
                    raise DescError('%s: bad or repeated line %r' % (block[0], entry))
                fields[name.strip()] = value.strip()
            yield block[0], fields
            block = []


def main(argv):
    here = os.path.dirname(os.path.abspath(__file__))
    desc = argv[1] if len(argv) > 1 else os.path.join(here, 'tables.txt')
    out = argv[2] if len(argv) > 2 else os.path.join(here, 'out')
    ep_fields, table, seen = None, b'', set()
    try:
        for head, fields in parse(desc):
            words = head.split()
            if head == 'entry point':
                ep_fields = fields
            elif len(words) == 4 and words[0] == 'type' and words[2] == 'handle':
                stype, handle = int(words[1], 0), int(words[3], 0)
                if stype not in LAYOUTS:
                    raise DescError('type %d has no layout here' % stype)
                if handle in seen:
                    raise DescError('handle %#06x used twice' % handle)
                seen.add(handle)
                table += structure(stype, handle, fields)
            else:
                raise DescError('block must start with "entry point" or "type N handle H": %r' % head)
        if ep_fields is None:
            raise DescError('no entry point block')
    except (DescError, OSError, ValueError) as e:
        sys.exit('%s: %s' % (desc, e))
    os.makedirs(out, exist_ok=True)
    with open(os.path.join(out, 'DMI'), 'wb') as f:
        f.write(table)
    with open(os.path.join(out, 'smbios_entry_point'), 'wb') as f:
        f.write(entry_point(ep_fields, table))
    print('wrote %s: DMI %d bytes, %d structures; smbios_entry_point 24 bytes'
          % (out, len(table), len(seen)))


if __name__ == '__main__':
    main(sys.argv)
