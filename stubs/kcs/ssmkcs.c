/*
 * Stand-in for the native KCS library (libssmkcs_x64.so / libssmkcs_aarch64.so) that
 * com.velvera.ssm.ipmi.channel.NativeKcsAPI.NativeWrapper loads through JNA. Instead of the host's
 * KCS driver it forwards each raw request to the system interface of the stand-in BMC
 * (stubs/ipmi-bmc: ipmi_sim's "serial kcs ... codec VM" TCP port), so local and LAN jobs see one
 * BMC.
 *
 * The address is "host:port" from the environment variable SSMKCS_SIM, or else the first line of
 * the file ssmkcs.addr beside this library. ipmi_sim answers Get System GUID only on its LAN
 * interface; when the system interface rejects it as an invalid command and a LAN address is
 * given (SSMKCS_SIM_LAN, or the second line of ssmkcs.addr), the request is sent there instead,
 * session-less as IPMI v1.5 allows.
 *
 * ipmi_sim serves one system interface connection at a time, while the host's KCS serves every
 * process (the agent and the command lines beside it): each request has a connection of its own,
 * retried for a while when another process holds the simulator.
 *
 * VM framing: request  seq, netFn<<2|LUN, cmd, data..., checksum, then A0h;
 *             response seq, netFn<<2|LUN, cmd, completion code, data..., checksum, then A0h.
 * A0h (end of message), A1h (end of control command) and AAh (escape) inside a frame are sent as
 * AAh followed by the byte with bit 4 set. Control commands from the simulator are skipped.
 */
#define _GNU_SOURCE
#include <dlfcn.h>
#include <errno.h>
#include <netdb.h>
#include <poll.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <time.h>
#include <unistd.h>

#define MSG_CHAR 0xA0
#define CMD_CHAR 0xA1
#define ESCAPE_CHAR 0xAA
#define RESPONSE_DATA_SIZE 1024 /* NativeKcsAPI.RESPONSE_DATA_SIZE */
#define TIMEOUT_MS 5000
#define BMC_ADDRESS 0x20
#define CC_INVALID_COMMAND 0xC1
#define CC_DESTINATION_UNAVAILABLE 0xD3
#define GET_SYSTEM_GUID 0x37
#define CC_UNSPECIFIED 0xFF
#define NO_CONNECTION -1 /* transact: no connection, or it ended before a response */
#define RETRY_MS 3000 /* how long a request waits for the simulator */

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int fd = -1;
static unsigned char seq;

/* Reads line (0 or 1) of the address: the environment variable, or else ssmkcs.addr. */
static int read_address(int line, char *buf, size_t size)
{
	const char *env = getenv(line == 0 ? "SSMKCS_SIM" : "SSMKCS_SIM_LAN");
	if (env && *env) {
		snprintf(buf, size, "%s", env);
		return 0;
	}
	Dl_info info;
	if (!dladdr((void *) read_address, &info) || !info.dli_fname)
		return -1;
	char path[4096];
	snprintf(path, sizeof(path), "%s", info.dli_fname);
	char *slash = strrchr(path, '/');
	snprintf(slash ? slash + 1 : path, sizeof(path) - (slash ? (size_t) (slash + 1 - path) : 0), "ssmkcs.addr");
	FILE *f = fopen(path, "r");
	if (!f)
		return -1;
	int ok = 0;
	for (int i = 0; i <= line; i++)
		ok = fgets(buf, (int) size, f) != NULL;
	fclose(f);
	buf[strcspn(buf, "\r\n ")] = 0;
	return ok && *buf ? 0 : -1;
}

/* Resolves "host:port" (modified in place) for the socket type. */
static struct addrinfo *resolve(char *address, int socktype)
{
	char *colon = strrchr(address, ':');
	struct addrinfo hints = { .ai_family = AF_UNSPEC, .ai_socktype = socktype }, *res;
	if (!colon)
		return NULL;
	*colon = 0;
	return getaddrinfo(address, colon + 1, &hints, &res) == 0 ? res : NULL;
}

static int sim_connect(char *err)
{
	char address[256];
	if (fd >= 0)
		return 0;
	if (read_address(0, address, sizeof(address)) < 0) {
		snprintf(err, RESPONSE_DATA_SIZE, "No BMC address: set SSMKCS_SIM or ssmkcs.addr to host:port");
		return -1;
	}
	struct addrinfo *res = resolve(address, SOCK_STREAM);
	if (!res) {
		snprintf(err, RESPONSE_DATA_SIZE, "Invalid BMC address %s", address);
		return -1;
	}
	for (struct addrinfo *ai = res; ai && fd < 0; ai = ai->ai_next) {
		fd = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol);
		if (fd >= 0 && connect(fd, ai->ai_addr, ai->ai_addrlen) < 0) {
			close(fd);
			fd = -1;
		}
	}
	freeaddrinfo(res);
	if (fd < 0)
		snprintf(err, RESPONSE_DATA_SIZE, "Can't connect to BMC %s: %s", address, strerror(errno));
	return fd < 0 ? -1 : 0;
}

static void sim_close(void)
{
	if (fd >= 0) {
		/* a graceful close: the simulator sees the end first and writes nothing after it */
		unsigned char c;
		struct pollfd p = { .fd = fd, .events = POLLIN };
		shutdown(fd, SHUT_WR);
		while (poll(&p, 1, 200) > 0 && read(fd, &c, 1) == 1)
			;
		close(fd);
	}
	fd = -1;
}

static int read_byte(unsigned char *c)
{
	struct pollfd p = { .fd = fd, .events = POLLIN };
	if (poll(&p, 1, TIMEOUT_MS) <= 0)
		return -1;
	return read(fd, c, 1) == 1 ? 0 : -1;
}

/* Reads the next message frame (control commands are skipped); returns its length or -1. */
static int read_frame(unsigned char *frame, int size)
{
	int n = 0, escaped = 0;
	unsigned char c;
	while (read_byte(&c) == 0) {
		if (escaped) {
			c &= (unsigned char) ~0x10;
			escaped = 0;
		} else if (c == ESCAPE_CHAR) {
			escaped = 1;
			continue;
		} else if (c == MSG_CHAR) {
			return n;
		} else if (c == CMD_CHAR) {
			n = 0;
			continue;
		}
		if (n < size)
			frame[n++] = c;
	}
	return -1;
}

static int send_all(const unsigned char *buf, int n)
{
	while (n > 0) {
		ssize_t w = send(fd, buf, (size_t) n, MSG_NOSIGNAL);
		if (w <= 0)
			return -1;
		buf += w;
		n -= (int) w;
	}
	return 0;
}

static int put(unsigned char *out, int n, unsigned char c)
{
	if (c == MSG_CHAR || c == CMD_CHAR || c == ESCAPE_CHAR) {
		out[n++] = ESCAPE_CHAR;
		c |= 0x10;
	}
	out[n++] = c;
	return n;
}

/* Sends one request and waits for its response; returns the completion code. */
static int transact(int netFun, int cmd, int dataLength, const unsigned char *data, int *len,
		unsigned char *result, char *err)
{
	unsigned char out[2 * (RESPONSE_DATA_SIZE + 8)], frame[RESPONSE_DATA_SIZE + 8];
	*len = 0;
	if (dataLength < 0 || dataLength > RESPONSE_DATA_SIZE) {
		snprintf(err, RESPONSE_DATA_SIZE, "Invalid request length %d", dataLength);
		return CC_UNSPECIFIED;
	}
	if (sim_connect(err) < 0)
		return NO_CONNECTION;

	unsigned char id = ++seq, sum = 0;
	unsigned char head[3] = { id, (unsigned char) (netFun << 2), (unsigned char) cmd };
	int n = 0;
	for (int i = 0; i < 3; i++) {
		n = put(out, n, head[i]);
		sum += head[i];
	}
	for (int i = 0; i < dataLength; i++) {
		n = put(out, n, data[i]);
		sum += data[i];
	}
	n = put(out, n, (unsigned char) -sum);
	out[n++] = MSG_CHAR;
	if (send_all(out, n) < 0) {
		snprintf(err, RESPONSE_DATA_SIZE, "Send to BMC failed: %s", strerror(errno));
		sim_close();
		return NO_CONNECTION;
	}

	for (;;) {
		int m = read_frame(frame, sizeof(frame));
		if (m < 0) {
			snprintf(err, RESPONSE_DATA_SIZE, "No response from BMC");
			sim_close();
			return NO_CONNECTION;
		}
		unsigned char check = 0;
		for (int i = 0; i < m; i++)
			check += frame[i];
		/* seq, netFn, cmd, completion code, checksum at least; skip stale or broken frames */
		if (m < 5 || check != 0 || frame[0] != id)
			continue;
		int cc = frame[3];
		if (cc == 0) {
			*len = m - 5;
			memcpy(result, frame + 4, (size_t) *len);
		} else {
			snprintf(err, RESPONSE_DATA_SIZE, "Completion code 0x%02X", cc);
		}
		return cc;
	}
}

/*
 * Sends a request session-less over IPMI LAN (RMCP, IPMI v1.5 session header with authentication
 * type none) to the LAN address; returns the completion code, or -1 when there is no LAN address
 * or no response.
 */
static int lan_transact(int netFun, int cmd, int *len, unsigned char *result)
{
	char address[256];
	if (read_address(1, address, sizeof(address)) < 0)
		return -1;
	struct addrinfo *res = resolve(address, SOCK_DGRAM);
	if (!res)
		return -1;
	int s = socket(res->ai_family, res->ai_socktype, res->ai_protocol);
	int cc = -1;
	if (s >= 0 && connect(s, res->ai_addr, res->ai_addrlen) == 0) {
		unsigned char id = (unsigned char) (++seq << 2);
		/* rsAddr BMC, netFn, checksum, rqAddr remote console 81h, rqSeq, cmd, checksum */
		unsigned char msg[7] = { BMC_ADDRESS, (unsigned char) (netFun << 2), 0, 0x81, id, (unsigned char) cmd, 0 };
		msg[2] = (unsigned char) -(msg[0] + msg[1]);
		msg[6] = (unsigned char) -(msg[3] + msg[4] + msg[5]);
		unsigned char packet[14 + sizeof(msg)] = { 0x06, 0x00, 0xFF, 0x07 }, in[RESPONSE_DATA_SIZE];
		packet[13] = sizeof(msg);
		memcpy(packet + 14, msg, sizeof(msg));
		for (int attempt = 0; attempt < 3 && cc < 0; attempt++) {
			struct pollfd p = { .fd = s, .events = POLLIN };
			if (send(s, packet, sizeof(packet), 0) < 0 || poll(&p, 1, TIMEOUT_MS / 3) <= 0)
				continue;
			ssize_t n = recv(s, in, sizeof(in), 0);
			/* response message from byte 14: rqAddr, netFn, checksum, rsAddr, rqSeq, cmd, cc, data, checksum */
			if (n >= 22 && in[4] == 0 && in[18] == id && in[19] == cmd && 14 + in[13] <= n) {
				cc = in[20];
				*len = cc == 0 ? in[13] - 8 : 0;
				memcpy(result, in + 21, (size_t) *len);
			}
		}
	}
	if (s >= 0)
		close(s);
	freeaddrinfo(res);
	return cc;
}

int initIPMIInterface(void)
{
	char err[RESPONSE_DATA_SIZE];
	pthread_mutex_lock(&lock);
	int rc = sim_connect(err);
	sim_close();
	pthread_mutex_unlock(&lock);
	if (rc < 0)
		fprintf(stderr, "ssmkcs: %s\n", err);
	return rc < 0 ? 1 : 0; /* NativeKcsAPI.INIT_CODE: 0 OK, 1 LOAD_DRIVER_FAILED */
}

int executeCommand(int netFun, int cmd, int dataLength, const unsigned char *data, int *len,
		unsigned char *result, unsigned char *errMessage)
{
	pthread_mutex_lock(&lock);
	struct timespec start, now;
	clock_gettime(CLOCK_MONOTONIC, &start);
	int cc;
	for (;;) {
		cc = transact(netFun, cmd, dataLength, data, len, result, (char *) errMessage);
		sim_close();
		clock_gettime(CLOCK_MONOTONIC, &now);
		if (cc != NO_CONNECTION || (now.tv_sec - start.tv_sec) * 1000 + (now.tv_nsec - start.tv_nsec) / 1000000 > RETRY_MS)
			break;
		usleep(10000);
	}
	if (cc == NO_CONNECTION)
		cc = CC_UNSPECIFIED;
	if (cc == CC_INVALID_COMMAND && netFun == 0x06 && cmd == GET_SYSTEM_GUID) {
		int lan = lan_transact(netFun, cmd, len, result);
		if (lan >= 0)
			cc = lan;
	}
	pthread_mutex_unlock(&lock);
	return cc;
}

/*
 * Requests to the BMC's own IPMB address go straight to it; the stand-in BMC has no other
 * controller on its IPMB, so other addresses get Destination unavailable.
 */
int executeIPMBCommand(int netFun, int cmd, int slaveAddress, int dataLength, const unsigned char *data,
		int *len, unsigned char *result, unsigned char *errMessage)
{
	if ((slaveAddress & 0xFF) == BMC_ADDRESS)
		return executeCommand(netFun, cmd, dataLength, data, len, result, errMessage);
	*len = 0;
	snprintf((char *) errMessage, RESPONSE_DATA_SIZE, "No controller at IPMB address 0x%02X", slaveAddress & 0xFF);
	return CC_DESTINATION_UNAVAILABLE;
}
