package com.velvera.ssm.sysinfo.command;

/**
 * Interface fields are implicitly public static final. Most strings rely on pipes, conditionals,
 * command substitution or globs, so they work only when handed to a shell as one script, not split
 * into arguments.
 */
public interface ILinuxCommand {
    // cat /proc/mounts | grep -i "cdrecorder"
    String cat_proc_mounts_cdrecorder = "cat /proc/mounts | grep -i \"cdrecorder\"";

    // cat /proc/mounts | grep -i "cdrom"
    String cat_proc_mounts_cdrom = "cat /proc/mounts | grep -i \"cdrom\"";

    // cat /proc/cpuinfo
    String cat_proc_cpuinfo = "cat /proc/cpuinfo";

    // list /dev/disk/by-id and/or /dev/disk/by-path, whichever exist, plus the nvme entries of /sys/block
    String ls_disk_by_path_and_id = "if [ -d /dev/disk/by-path/ ] &&  [ -d /dev/disk/by-id/ ] ;"
            + " then ls -al /dev/disk/by-id/ ; ls -al /dev/disk/by-path/ ; ls -al /sys/block/ | grep nvme ; "
            + "elif [ -d /dev/disk/by-id/ ] ; then ls -al /dev/disk/by-id/; ls -al /sys/block/ | grep nvme ; "
            + "elif [ -d /dev/disk/by-path/ ] ; then ls -al /dev/disk/by-path/ ; ls -al /sys/block/ | grep nvme ;fi";

    // cat /proc/sys/dev/cdrom/info
    String cat_proc_cdrominfo = "cat /proc/sys/dev/cdrom/info";

    // hostname -d, with a timeout; prints "unknown" on lookup failure or empty domain
    String hostname_d = "if [ -n \"$( timeout 2 hostname -d 2>&1 | grep -e \"lookup failure\" -e \"not known\")\" ]; "
            + "then echo unknown ; "
            + "elif [ -n \"$(timeout 2 hostname -d)\" ]; then echo $(hostname -d); "
            + "else echo unknown; fi";

    // hostname
    String hostname = "if [ ! -e $(hostname) ] ; then echo $(hostname) ; else echo unknown; fi";

    // free -b
    String free_b = "free -b";

    // free -o
    String free_o = "free -o";

    //whoami
    String whoami = "whoami";

    // fdisk -l
    String fdisk_l = "fdisk -l";

    // check boot mode
    // "[ -d /sys/firmware/efi ] && echo UEFI boot || echo Legacy BIOS boot"
    String check_boot_mode = "[ -d /sys/firmware/efi ] && echo UEFI boot || echo Legacy BIOS boot";

    // df
    String df = "df";
    // lsblk=`lsblk -l`;df=`df -T`;swapon=`swapon -s`;echo "$lsblk==========$df==========$swapon";
    String composite_df = "lsblk=`lsblk -l`;df=`df -T`;swapon=`swapon -s`;echo \"$lsblk==========$df==========$swapon\";";

    // ln -s exe1 exe2
    String ln_s_exe1_exe2 = "ln -s exe1 exe2";

    //dmesg | grep " fd"
    String dmesg_grep_fd = "dmesg | grep \" fd\"";

    // cat /proc/meminfo
    String cat_proc_meminfo = "cat /proc/meminfo";

    //ifconfig
    String ifconfig = "ifconfig";

    // ifconfig -a
    String ifconfig_a = "ifconfig -a";

    // ip addr
    String ip_addr = "ip addr";

    // lspci | grep -i Ethernet
    String lspci_grep_i_eth = "lspci | grep -i Ethernet";

    // lspci | grep VGA
    String lspci_grep_vga = "lspci | grep VGA";

    String lspci_grep_hdd = "lspci | grep -e IDE -e SATA -e SAS -e RAID";

    // hal-device |grep -C 10 storage.bus |grep block.device
    String hal_device_of_hdd = "hal-device | grep -C 10 storage.bus | grep block.device";

    //cat /etc/passwd |cut -d: -f1|wc -l
    String cat_etc_passwd_cut = "cat /etc/passwd | cut -d: -f1 | wc -l";

    // ps -ef |cut -d: -f1|wc -l
    String ps_ef_count = "ps -ef | cut -d: -f1 | wc -l";

    // cat /etc/issue
    String cat_etc_issue = "if [ -f /etc/redhat-release ] ; then cat /etc/redhat-release ; elif [ -f /etc/issue ] ; then cat /etc/issue ; fi";

    // cat /proc/net/dev
    String cat_proc_net_dev = "cat /proc/net/dev";

    // uname -r
    String uname_r = "uname -r";

    // who | wc -l
    String who_wc_l = "who | wc -l";

    // ps -ef
    String ps_ef = "ps -ef";

    // ps -eo user,pid,stime,time,priority,ucmd,cmd
    String ps_eo = "ps -eo user,pid,stime,time,priority,ucmd,cmd";

    // for pid in $(ps -eo pid); do cat /proc/$pid/stat| cut -d ' ' -f 1,14,15,16,17; done
    String ps_time = "for pid in $(ps -eo pid); do cat /proc/$pid/stat | cut -d ' ' -f 1,14,15,16,17 ; done";

    // runlevel
    String runlevel = "runlevel";

    // smbclient -L localhost -N
    String smbclient = "smbclient -L localhost -N";

    // cat /etc/sysconfig/clock | grep -i zone= -m 1 | cut -d\" -f2 | cut -d/ -f2
    String cat_etc_sysconfig_clock = "LANG=C cat /etc/sysconfig/clock | grep -i zone= -m 1 | cut -d\\\" -f2 | cut -d/ -f2";

    // cat /etc/timezone | cut -d\" -f2 | cut -d/ -f2
    String cat_etc_timezone = "LANG=C cat /etc/timezone | cut -d\\\" -f2 | cut -d/ -f2";

    // ls -al /etc/localtime | awk -F/ '{print $8 $9}'
    String ls_localtime = "ls -al /etc/localtime | awk -F/ '{print $8 $9}'";

    // date +%z
    String date = "date +%z";

    // cat /etc/passwd | cut -d ':' -f 1,5
    String cat_etc_passwd = "cat /etc/passwd | cut -d ':' -f 1,5";

    // cat /etc/shadow | cut -d ':' -f 1,2
    String cat_etc_shadow = "cat /etc/shadow | cut -d ':' -f 1,2";

    // cat /var/log/XFree86.0.log |grep "Virtual size is"
    String cat_log_XFree86_size = "if [ -f /var/log/XFree86.0.log ] ; then grep \"Virtual size is\" /var/log/XFree86.0.log ; elif [ -f /var/log/Xorg.0.log ] ; then grep \"Virtual size is\" /var/log/Xorg.0.log ; fi";

    // cat /var/log/XFree86.0.log |grep ": Depth"
    String cat_log_XFree86_depth = "if [ -f /var/log/XFree86.0.log ] ; then grep \": Depth\" /var/log/XFree86.0.log ; elif [ -f /var/log/Xorg.0.log ] ; then grep \": Depth\" /var/log/Xorg.0.log ; fi";

    // chkconfig --list | grep -eXXX
    String chkconfig = "chkconfig --list | grep ";

    // systemctl list-units --type service 
    String systemctl = "systemctl list-units --type service ";

    // cat /etc/X11/XF86Config
    String cat_X11_XF86Config = "if [ -f /etc/X11/XF86Config ] ; then cat /etc/X11/XF86Config ; elif [ -f /etc/X11/xorg.conf ] ; then cat /etc/X11/xorg.conf ; fi";

    // cat /proc/tty/driver/serial
    String cat_proc_tty_driver_serial = "if [ -f /proc/tty/driver/serial ] ; then cat /proc/tty/driver/serial ; fi";

    // cat /proc/ioports | grep parport
    String cat_proc_ioports_parport = "cat /proc/ioports | grep parport";

    // cat /proc/ioports | grep keyboard
    String cat_proc_ioports_keyboard = "cat /proc/ioports | grep keyboard";

    // hwinfo --keyboard
    String hwinfo_keyboard = "hwinfo --keyboard";

    // hwinfo --mouse
    String hwinfo_mouse = "hwinfo --mouse";

    // hwinfo --disk|grep 'Device File:'
    String hwinfo_hdd = "hwinfo --disk | grep 'Device File:'";

    // dmesg |grep keyboard
    String dmesg_keyboard = "dmesg | grep keyboard";

    // dmesg |grep Mouse
    String dmesg_mouse = "dmesg | grep Mouse";

    // lspci | grep -e MegaRAID -e MegaSAS
    String lspci_mega_raid = "lspci | grep -e MegaRAID -e MegaSAS";

    // udisks --enumerate
    String udisks_enumerate = "udisks --enumerate";

    // lspci -k |grep 'Kernel driver in use: ahci'
    String lspci_ahci_driver = "lspci -k | grep 'Kernel driver in use: ahci'";

    // service --status-all
    String service_status_all = "service --status-all";

    // cat /etc/cups/printers.conf
    String cat_etc_cups_printers = "cat /etc/cups/printers.conf";

    // dmidecode
    String dmidecode = "dmidecode";

    // lshal | grep <key>
    String lshal = "lshal | grep ";

    // setserial -bg /dev/ttyS*
    String setserial = "setserial -bg /dev/ttyS*";

    //blockdev --getsize64 /dev/devicename   (unit: byte)
    String GET_SIZE_COMMAND = "blockdev --getsize64 ";

}
