create database if not exists stock_task;
use stock_task;
create table if not exists database_task (
	uuid varchar(64) primary key,
	script text,
	updateDatetime timestamp(6) not null default current_timestamp(6),
	state int not null default 0,
	timerTask boolean not null default false,
	tempTask boolean not null default false
);
