#!/usr/bin/env python3
"""Stand-in for the servo board: a pseudo-terminal linked at the sketch's serial port path.

It prints one line for each frame it receives (0xff, 8 + servo, position): "servo N position P".
Usage: python3 stubs/board.py [PATH]
"""
import os
import sys
import tty

path = sys.argv[1] if len(sys.argv) > 1 else "/dev/tty.usbserial-A4001IV5"
master, slave = os.openpty()
tty.setraw(slave)
if os.path.lexists(path):
    os.remove(path)
os.symlink(os.ttyname(slave), path)
print("board listening on", path, flush=True)

data = b""
while True:
    data += os.read(master, 64)
    while True:
        start = data.find(b"\xff")
        if start < 0:
            data = b""
        else:
            data = data[start:]
        if len(data) < 3:
            break
        print("servo %d position %d" % (data[1] - 8, data[2]), flush=True)
        data = data[3:]
