#!/usr/bin/env bash
# Installs MariaDB and Redis from Debian's packages when they are missing, starts them on
# loopback when they are not answering, and creates the database and user of application.properties.
set -euo pipefail
SUDO=""
[ "$(id -u)" = 0 ] || SUDO=sudo

if ! command -v mariadbd >/dev/null || ! command -v redis-server >/dev/null; then
	$SUDO apt-get update -q
	DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y -q mariadb-server redis-server
fi

if ! $SUDO mariadb-admin ping >/dev/null 2>&1; then
	$SUDO service mariadb start
fi
if ! redis-cli ping >/dev/null 2>&1; then
	$SUDO service redis-server start
fi
for i in $(seq 30); do
	$SUDO mariadb-admin ping >/dev/null 2>&1 && redis-cli ping >/dev/null 2>&1 && break
	sleep 1
done

$SUDO mariadb -e "CREATE DATABASE IF NOT EXISTS bravedex;
CREATE USER IF NOT EXISTS 'bravedex'@'localhost' IDENTIFIED BY 'bravedex';
GRANT ALL PRIVILEGES ON bravedex.* TO 'bravedex'@'localhost';"
