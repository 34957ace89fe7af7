CREATE TABLE sales(region VARCHAR(20), amount DOUBLE);
INSERT INTO sales VALUES ('North', 120), ('North', 80), ('South', 45.5);
